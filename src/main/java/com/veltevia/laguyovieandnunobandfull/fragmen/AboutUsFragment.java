package com.veltevia.laguyovieandnunobandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguyovieandnunobandfull.utils.PackageVerifier;

/**
 * Holds the loaded typeface and the two button references for as long as the inflated view lives.
 */
public class AboutUsFragment extends Fragment {
    private Typeface typeface;
    Button installMoreButton;
    Button ratingButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                                     ViewGroup container,
                             @Nullable
                                     Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root parameters are not resolved against a
        // container; the fragment system attaches the returned view.
        View view = inflater.inflate(R.layout.about_us, null);
        // installMoreButton is assigned only when PackageVerifier accepts the current activity's
        // package; the listener further down is attached through this field.
        PackageVerifier p = new PackageVerifier(getActivity());
        if (p.isValidPackage())
            installMoreButton = (Button)view.findViewById(R.id.btnInstallLainnya);

        ratingButton = (Button)view.findViewById(R.id.btnRating);

        // Reads fonts/hemi.ttf from the APK assets on every view creation; the single instance is
        // shared by all nine text views set below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        ((TextView)view.findViewById(R.id.txtTitle)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt1)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt3)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt4)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.txtTitle2)).setTypeface(typeface);
        ((TextView)view.findViewById(R.id.about_us_header_text)).setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "market://details?id=" + getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

        installMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String publisher_name = getContext().getString(R.string.publisher_name);
                Uri publisherNameUri = Uri.parse(publisher_name);

                String uri = "market://search?q=pub:" + publisherNameUri;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });

        return view;
    }

}
