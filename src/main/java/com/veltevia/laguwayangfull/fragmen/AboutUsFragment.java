/*
 * Builds an about screen by inflating a layout, applying one font loaded from the app's assets to
 * its heading and text views, and wiring two buttons that open store links through ACTION_VIEW
 * intents. The rating button opens the store detail page for the running app's own package. The
 * other button opens a store search by the publisher name held in a string resource. All fields
 * are filled in onCreateView, and the click handlers only read them afterwards.
 */
package com.veltevia.laguwayangfull.fragmen;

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
import com.veltevia.laguwayangfull.util.PackageVerifier;

public class AboutUsFragment extends Fragment {
  /**
   * Loaded once per view creation and shared by every text view set below, so one asset read
   * serves all of them.
   */
  private Typeface titleTypeface;
  Button ratingButton, installOtherButton;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.about_us, null);
    // installOtherButton is assigned only when PackageVerifier reports the package as valid; the
    // click listener further down is attached through this same field.
    if (new PackageVerifier(getActivity()).isPackageValid()){
      installOtherButton = (Button) view.findViewById(R.id.btnInstallLainnya);
    }
    ratingButton = (Button) view.findViewById(R.id.btnRating);
    ////////////////typeface//////////////////////////
    titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
    //set typeface
    TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
    txtTitle.setTypeface(titleTypeface);
    TextView txt1 = (TextView) view.findViewById(R.id.txt1);
    txt1.setTypeface(titleTypeface);
    TextView txt2 = (TextView) view.findViewById(R.id.txt2);
    txt2.setTypeface(titleTypeface);
    TextView txt3 = (TextView) view.findViewById(R.id.txt3);
    txt3.setTypeface(titleTypeface);
    TextView txt4 = (TextView) view.findViewById(R.id.txt4);
    txt4.setTypeface(titleTypeface);
    TextView txt5 = (TextView) view.findViewById(R.id.txt5);
    txt5.setTypeface(titleTypeface);
    TextView txt6 = (TextView) view.findViewById(R.id.txt6);
    txt6.setTypeface(titleTypeface);
    TextView txtTitle2 = (TextView) view.findViewById(R.id.txtTitle2);
    txtTitle2.setTypeface(titleTypeface);
    ((TextView)view.findViewById(R.id.about_us_header_text)).setTypeface(titleTypeface);
    ratingButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "market://details?id=" + getContext().getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });

    installOtherButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url = "market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name));
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
      }
    });
    return view;
  }
}
