/*
 * Builds the about screen: it inflates the layout, applies one asset font to the title and text
 * views, and wires two buttons that open store pages through ACTION_VIEW intents. The rating
 * button is always looked up. The install-other button is looked up only when LicenseChecker
 * reports the package valid. Both click listeners are attached at the end of onCreateView, after
 * the views are found.
 */
package com.veltevia.lagust12bandfull.fragmen;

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

import com.veltevia.lagust12bandfull.utils.LicenseChecker;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    /**
     * Loaded from assets once per onCreateView and shared by every text view styled on this
     * screen.
     */
    private Typeface typeface;
    Button ratingButton;
    Button installOtherButton;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied here; the
        // fragment manager attaches the returned view.
        View myFragmentView = inflater.inflate(R.layout.about_us, null);
        LicenseChecker check = new LicenseChecker(getActivity());
        if(check.isPackageValid()){
            installOtherButton = (Button)myFragmentView.findViewById(R.id.btnInstallLainnya);
        }
        ratingButton = (Button)myFragmentView.findViewById(R.id.btnRating);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        TextView txtTitle = (TextView)myFragmentView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);

        TextView txt1 = (TextView)myFragmentView.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);

        TextView txt2 = (TextView)myFragmentView.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);

        TextView txt3 = (TextView)myFragmentView.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);

        TextView txt4 = (TextView)myFragmentView.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);

        TextView txt5 = (TextView)myFragmentView.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);

        TextView txt6 = (TextView)myFragmentView.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);

        TextView txtTitle2 = (TextView)myFragmentView.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(typeface);

        TextView buttonHeader = (TextView)myFragmentView.findViewById(R.id.about_us_header_text);
        buttonHeader.setTypeface(typeface);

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
                // The publisher name comes from a string resource and follows "pub:" to form a
                // store search for that publisher's apps.
                String searchText = getContext().getString(R.string.publisher_name);
                String url = "market://search?q=pub:" + Uri.parse(searchText);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        return myFragmentView;
    }
}
