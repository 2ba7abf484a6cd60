package com.example.kanyahosakul.government;

import android.os.Bundle;

/**
 * The map's info window: the ticket in the "LocationId" extra, shown by ViewDetailNews.
 */
public class Info extends ViewDetailNews {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("IdTicketOrder", getIntent().getStringExtra("LocationId"));
        super.onCreate(savedInstanceState);
    }
}
