package com.jalrino.activity;

/**
 * Room selection for a member; of it only the list spacing is used so far (by the smart-room
 * group dialog), the same spacing as the appliance selection's.
 */
public class UserRoomSelectionActivity extends BaseActivityChirag {

    public static class VerticalSpaceItemDecoration extends AppliancesSelectionActivity.VerticalSpaceItemDecoration {

        public VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            // Adds nothing to the appliance selection's decoration, so both lists get the same
            // spacing rule.
            super(mVerticalSpaceHeight);
        }
    }
}
