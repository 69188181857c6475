/*
 * Wraps a MultiApplianceModel as a list section entry: the string constructor makes a header, and
 * the other constructor makes an item.
 */
package com.jalrino.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MultiApplSectionModel extends SectionEntity<MultiApplianceModel> {
    public MultiApplSectionModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MultiApplSectionModel(MultiApplianceModel t) {
        super(t);
    }
}
