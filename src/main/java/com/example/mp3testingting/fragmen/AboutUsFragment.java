/*
 * Shows an about screen whose texts use a font loaded from the app's assets, with two buttons that
 * open Play Store pages through market: links. The rating button opens this app's details page,
 * built from the package name at click time. The other button is looked up only when
 * PackageVerifier reports the package as valid, and it opens a search for the publisher named in
 * the string resources.
 */
package com.example.mp3testingting.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.mp3testingting.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    private Typeface typeface;
    Button installMoreButton, ratingButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.about_us, null);

        PackageVerifier verifier = new PackageVerifier(getActivity());
        if (verifier.isPackageValid()) {
            installMoreButton = (Button) view.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button) view.findViewById(R.id.btnRating);

        // One typeface is created for each view creation and shared by all nine text views below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        TextView titleHead = (TextView) view.findViewById(R.id.txtTitle);
        titleHead.setTypeface(typeface);
        TextView txt1 = (TextView) view.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);

        TextView txt2 = (TextView) view.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);

        TextView txt3 = (TextView) view.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);

        TextView txt4 = (TextView) view.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);

        TextView txt5 = (TextView) view.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);

        TextView txt6 = (TextView) view.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);

        TextView title = (TextView) view.findViewById(R.id.txtTitle2);
        title.setTypeface(typeface);

        TextView header = (TextView) view.findViewById(R.id.about_us_header_text);
        header.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The market: scheme is handled by the Play Store app; startActivity throws
                // ActivityNotFoundException when no app can handle the intent.
                String installUrl= "market://details?id="+getContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(installUrl));
                startActivity(i);
            }
        });

        installMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Concatenating the parsed Uri uses its toString, so the query becomes "pub:"
                // followed by the publisher name text.
                String installUrl= "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(installUrl));
                startActivity(i);
            }
        });



        return view;
    }
}
