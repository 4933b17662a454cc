/*
 * Builds an about screen: it inflates the about_us layout, applies one asset font to its title and
 * text views, and wires two buttons that each fire an ACTION_VIEW intent with a market: URI. The
 * second button is looked up only when PackageVerifier reports a valid package, so its binding
 * depends on that check running before the listeners are set.
 */
package com.veltevia.lagustinkybandfull.fragmen;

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

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.lagustinkybandfull.util2.PackageVerifier;

public class AboutUsFragment extends Fragment {
    Button ratingButton;
    Button installOtherButton;
    /**
     * Loaded from fonts/hemi.ttf each time the view is created and shared by every TextView styled
     * below.
     */
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root of about_us are not
        // resolved against any container.
        View rootView = inflater.inflate(R.layout.about_us, null);

        // The install-other-apps button is only bound when the package check passes
        PackageVerifier verifier = new PackageVerifier(getActivity());
        boolean isPackageValid = verifier.isPackageValid();
        if(isPackageValid) {
            installOtherButton = (Button) rootView.findViewById(R.id.btnInstallLainnya);
        }

        ratingButton = (Button) rootView.findViewById(R.id.btnRating);
        // Typeface.createFromAsset throws a RuntimeException when the asset path is absent, so the
        // font file must ship under assets/fonts.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        ((TextView) rootView.findViewById(R.id.txtTitle)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt1)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt2)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt3)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt4)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt5)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txt6)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.txtTitle2)).setTypeface(typeface);
        ((TextView) rootView.findViewById(R.id.about_us_header_text)).setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "market://details?id=" + getContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher_name resource is passed through Uri.parse, and the resulting Uri
                // is joined into the query string through its toString.
                String url = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        return rootView;
    }
}
