/*
 * Shows a menu of five file categories. onCreate inflates the layout, then bindViews looks up one
 * LinearLayout per category. setClickListeners then gives each row a listener that opens
 * PrimeDetails with a "key" extra naming its category. PrimeDetails receives only that string to
 * tell the categories apart.
 */
package com.garrilia.studio.apps.battery.saver.primeActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garrilia.studio.apps.battery.saver.R;

public class PrimeUsersData extends AppCompatActivity{

    LinearLayout imagesLayout,videosLayout,audioLayout,appsLayout,documentsLayout;

    /**
     * bindViews must have run first; otherwise every layout field is still null and the first
     * setOnClickListener call throws.
     */
    private void setClickListeners(){
        documentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), PrimeDetails.class);
                // The key strings are not uniform (prim_doc, app, prim_vid, prime_audio, img), so
                // a renamed key must be matched exactly wherever it is read.
                intent.putExtra("key","prim_doc");
                startActivity(intent);
            }
        });

        appsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), PrimeDetails.class);
                intent.putExtra("key","app");
                startActivity(intent);
            }
        });

        videosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), PrimeDetails.class);
                intent.putExtra("key","prim_vid");
                startActivity(intent);
            }
        });

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), PrimeDetails.class);
                intent.putExtra("key","prime_audio");
                startActivity(intent);
            }
        });

        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getBaseContext(), PrimeDetails.class);
                intent.putExtra("key","img");
                startActivity(intent);
            }
        });
    }

    /**
     * Looks up the five category rows from prim_user_data, so it must run after setContentView.
     */
    private void bindViews(){
        imagesLayout= findViewById(R.id.images_layout);
        videosLayout= findViewById(R.id.videos_layout);
        audioLayout= findViewById(R.id.audio_layout);
        appsLayout= findViewById(R.id.application_layout);
        documentsLayout= findViewById(R.id.document_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prim_user_data);
        // The order matters, because setClickListeners attaches to the fields that bindViews
        // fills.
        bindViews();
        setClickListeners();
    }

}
