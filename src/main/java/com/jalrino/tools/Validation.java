/*
 * Checks password and email text and drives a popup listing five password rules, each label
 * turning green or red as the user types. The rule fragments below are combined into
 * PASSWORD_STRENGTH for the full check in isValidPassword, while showPasswordVerificationDialog
 * tests each fragment alone to color its own label. The popup and its labels sit in static fields
 * shared by showPasswordVerificationDialog and cancelDialog, so only one popup is tracked at a
 * time.
 */
package com.jalrino.tools;

import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.google.android.material.textfield.TextInputEditText;
import com.jalrino.app.R;
import com.jalrino.view.TextView;

import java.util.regex.Pattern;

public class Validation {

    public static final String CAPITAL_LETTER = "[A-Z]";
    public static final String SMALL_LETTER = "[a-z]";
    public static final String DIGIT = "[0-9]";
    public static final String SPECIAL_CHARACTER = "[@#$%^&+=_]";
    /**
     * Lookahead that requires every character from here to the end to be non-whitespace; it
     * consumes nothing, so PASS_LENGTH still measures the whole text.
     */
    public static final String WHITE_SPACE = "(?=\\S+$)";

    public static final String PASS_LENGTH = ".{8,16}";//length 8 - 16

    //password policy
    public static final String PASSWORD_STRENGTH =
            "^" + "(?=.*[0-9])" + "(?=.*[A-Z])" + "(?=.*[a-z])" + "(?=.*[@#$%^&+=_])" + WHITE_SPACE + PASS_LENGTH + "$";

    public static TextView tvCapitalLetter, tvSmallLetter, tvDigit, tvSpecialCharacter, tvPassLength;

    public static PopupWindow dialogPass;

    /**
     * Pattern.matches needs the whole text to match, so "Abcdef1@" passes (8 characters, each
     * class present) while "Abcdef1!" fails because '!' is not in the special set.
     */
    public static boolean isValidPassword(String p) {
        return Pattern.matches(PASSWORD_STRENGTH, p);
    }

    /**
     * find() accepts when any part of the text matches the address pattern, not only the whole
     * text.
     */
    public static boolean isValidEmail(String target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).find();
    }

  public static void showPasswordVerificationDialog(Context c, CharSequence s, TextInputEditText etPassword) {
        // Empty text closes any shown popup and skips the label updates.
        if (s.toString().isEmpty()) {
            if (dialogPass != null)
                dialogPass.dismiss();

            return;
        }
        // A new popup is built only when a field is given; with a null field the labels from an
        // earlier call are reused, so they must already be set.
        if (etPassword != null) {
            View passVerification = LayoutInflater.from(c).inflate(R.layout.dialog_password_verification, null);
            tvCapitalLetter = passVerification.findViewById(R.id.tvCapitalLetter);
            tvSmallLetter = passVerification.findViewById(R.id.tvSmallLetter);
            tvSpecialCharacter = passVerification.findViewById(R.id.tvSpecialCharacter);
            tvDigit = passVerification.findViewById(R.id.tvDigit);
            tvPassLength = passVerification.findViewById(R.id.tvPassLength);

            dialogPass = new PopupWindow(c);
            dialogPass.setContentView(passVerification);
            dialogPass.showAsDropDown(etPassword, 0, 0);
        }

        //cap letter
        if (Pattern.compile(CAPITAL_LETTER).matcher(s).find()) {
            tvCapitalLetter.setTextColor(Color.GREEN);
        } else {
            tvCapitalLetter.setTextColor(Color.RED);
        }

        //small letter
        if (Pattern.compile(SMALL_LETTER).matcher(s).find()) {
            tvSmallLetter.setTextColor(Color.GREEN);
        } else {
            tvSmallLetter.setTextColor(Color.RED);
        }

        //special character
        if (Pattern.compile(SPECIAL_CHARACTER).matcher(s).find()) {
            tvSpecialCharacter.setTextColor(Color.GREEN);
        } else {
            tvSpecialCharacter.setTextColor(Color.RED);
        }

        //digit
        if (Pattern.compile(DIGIT).matcher(s).find()) {
            tvDigit.setTextColor(Color.GREEN);
        } else {
            tvDigit.setTextColor(Color.RED);
        }

        //length
        if (Pattern.compile(PASS_LENGTH).matcher(s).find()) {
            tvPassLength.setTextColor(Color.GREEN);
        } else {
            tvPassLength.setTextColor(Color.RED);
        }

    }

    /**
     * Closes the popup only if one exists and is on screen, so calling it again after it has
     * closed does nothing.
     */
    public static void cancelDialog() {
        if (dialogPass != null && dialogPass.isShowing()) {
            dialogPass.dismiss();
        }
    }
}
