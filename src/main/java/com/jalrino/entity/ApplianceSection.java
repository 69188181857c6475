/*
 * Wraps an ApplianceModel as a sectioned list item: either a header carrying a title string, or an
 * entry holding one appliance.
 */
package com.jalrino.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ApplianceSection extends SectionEntity<ApplianceModel> {
    public ApplianceSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ApplianceSection(ApplianceModel applianceModel) {
        super(applianceModel);
    }
}
