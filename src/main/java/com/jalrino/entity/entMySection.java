/*
 * Section list item that is either a header, with text and a more flag, or a wrapped entChannel;
 * for channel items isMroe stays false.
 */
package com.jalrino.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class entMySection extends SectionEntity<entChannel> {
    private boolean isMroe;

    public entMySection(boolean isHeader, String header,boolean isMore) {
        super(isHeader, header);
        this.isMroe = isMore;
    }

    public entMySection(entChannel entChannel) {
        super(entChannel);
    }

    public boolean isMroe() {
        return isMroe;
    }

    public void setMroe(boolean mroe) {
        isMroe = mroe;
    }
}
