/*
 * Wraps HomeTheatreModel for a sectioned list: the (isHeader, header) constructor makes a title
 * row, and the other makes an item row.
 */
package com.jalrino.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class HomeTheatreSectionModel extends SectionEntity<HomeTheatreModel> {

    public HomeTheatreSectionModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public HomeTheatreSectionModel(HomeTheatreModel homeTheatreModel) {
        super(homeTheatreModel);
    }
}
