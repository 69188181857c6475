/*
 * Drives the curtains screen's on/off image into a device-code dialog, and from there into the
 * learning screen, checking each step against the fake hub and the started intents. Setup signs in
 * and connects the hub, whose helper also drops earlier commands, so each command awaited here
 * comes from this test.
 */
package com.jalrino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jalrino.app.R;
import com.jalrino.entity.entCurtain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Curtain learning, opened from the curtains screen with the device code. */
public class CurtainLearningActivityTest extends CurtainTest {

    @Before
    public void home() {
        signIn();
        connectedHub();
    }

    @Test
    public void theDeviceCodeOpensLearningWhereEachCommandIsSentAndShown() {
        CurtainActivity curtains = open().get();
        // Empties the queue of started intents, including any from opening the screen. The null
        // check after the wrong code, and the intent taken after the right one, then come only
        // from the dialog.
        while (nextStarted() != null) {
        }
        curtains.ivOnOff.performClick();
        Dialog code = ShadowDialog.getLatestDialog();
        com.jalrino.view.EditText entry = code.findViewById(R.id.edtName);

        // A wrong code keeps the dialog and sends nothing.
        entry.setText("CURTAIN");
        code.findViewById(R.id.btn_ok).performClick();
        assertTrue(code.isShowing());
        assertNull(nextStarted());

        // The right code (any case) tells the hub, then opens learning for the shown curtain.
        entry.setText("curtainoob123");
        code.findViewById(R.id.btn_ok).performClick();
        // The hub command is awaited by its leading characters and then compared whole, so a
        // different ending fails here rather than timing out.
        assertEquals(CODE + "CURTR0101*Q", hub.awaitCommand(CODE + "CURTR0101*", 5000));
        Intent intent = nextStarted();
        assertEquals(CurtainLearningActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, ((entCurtain) intent.getSerializableExtra("pos")).getCURT_API_ID());

        CurtainLearningActivity learning = launch(intent);
        assertEquals("Window Curtain", learning.txtTitle.getText().toString());
        ImageView picture = learning.findViewById(R.id.ivCurtain);
        learning.findViewById(R.id.btnTest).performClick();
        assertEquals(CODE + "CURTR0101TESTQ", hub.awaitCommand(CODE + "CURTR0101T", 5000));
        // Each learning button sends its command and also changes the picture. Test leaves an
        // animation that runs back and forth, start one that restarts, stop removes it, and clear
        // paints the picture gray.
        assertEquals(Animation.REVERSE, picture.getAnimation().getRepeatMode());
        learning.findViewById(R.id.btnStart).performClick();
        assertEquals(CODE + "CURTR0101STARTQ", hub.awaitCommand(CODE + "CURTR0101S", 5000));
        assertEquals(Animation.RESTART, picture.getAnimation().getRepeatMode());
        learning.findViewById(R.id.btnStop).performClick();
        assertEquals(CODE + "CURTR0101STOPQ", hub.awaitCommand(CODE + "CURTR0101S", 5000));
        assertNull(picture.getAnimation());
        learning.findViewById(R.id.btnClear).performClick();
        assertEquals(CODE + "CURTR0101CLEARQ", hub.awaitCommand(CODE + "CURTR0101C", 5000));
        assertEquals(ContextCompat.getColor(context, R.color.gray), ((ColorDrawable) picture.getDrawable()).getColor());
    }
}
