/*
 * Runs a tip calculator screen. Three input fields hold the bill total, the tip percent and the
 * number of people. calculateTip reads them and writes the tip, the total with tip and the
 * per-person share to three labels, and keeps two-decimal copies for the share menu. Image buttons
 * step each input by one, Calculate recomputes, and Reset restores 1, 15 and 1 before recomputing.
 * Two banner ads load at start and request again whenever one fails or closes, and an interstitial
 * can appear once Calculate has been pressed three times. onCreate must bind every view before
 * calculateTip first runs, since it reads the fields and labels directly.
 */
package com.cyrodex.tipcalculator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * The last parsed inputs, set by calculateTip and read by the share menu; they stay 0 until a
     * parse succeeds.
     */
    public double billTotal;
    public int personsAmount;
    public double tipAmount;
    public EditText etPerson, etTipAmount, etBillTotal;
    public TextView tvTotalWithTip, tvTipTotal, tvPersonPay;
    /**
     * Grows by one on each Calculate press and returns to 0 only when an interstitial that was
     * shown is closed.
     */
    public int userClickedCalcTimes = 0; // used for display for interstitial ad
    private AdView mAdView, mAdViewTop;
    private InterstitialAd mInterstitialAd;
    public Uri uri;

    // used to allow easy share button access to details

    public String totalWithTipInfo;
    /**
     * Like totalWithTipInfo, these stay null until a calculation passes every check.
     */
    public String tipTotalInfo;
    public String personPayInfo;


    /**
     * Plus and minus images that edit the input fields in place; none of them runs calculateTip
     * itself.
     */
    private ImageView ivSubtractBillTotal, ivAddBillTotal, ivAddPerson,
                      ivSubtractPerson, ivSubtractTipPercent,ivAddTipPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ads library is initialised with the app id before either banner requests an ad.
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mAdView = findViewById(R.id.adsView);
        mAdViewTop = findViewById(R.id.adsViewTop);

        AdRequest adRequesttwo = new AdRequest.Builder().build();
        mAdView.loadAd(adRequesttwo);

        AdRequest adRequesttop = new AdRequest.Builder().build();
        mAdViewTop.loadAd(adRequesttop);


        etPerson = findViewById(R.id.etPerson);
        etTipAmount = findViewById(R.id.etTipAmount);
        etBillTotal = findViewById(R.id.etBillTotal);

        tvTotalWithTip = findViewById(R.id.tvTotalWithTip);
        tvTipTotal = findViewById(R.id.tvTipTotal);
        tvPersonPay = findViewById(R.id.tvPersonPay);

        // button images to add or remove value
        ivSubtractBillTotal = findViewById(R.id.ivSubtractBillTotal);
        ivAddBillTotal = findViewById(R.id.ivAddBillTotal);

        ivAddPerson = findViewById(R.id.ivAddPerson);
        ivSubtractPerson = findViewById(R.id.ivSubtractPerson);

        ivSubtractTipPercent = findViewById(R.id.ivSubtractTipPercent);
        ivAddTipPercent = findViewById(R.id.ivAddTipPercent);



        // Each banner requests a fresh ad as soon as one fails or closes, so a failed load is
        // retried at once, with no delay and no limit on tries.
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequesttwo = new AdRequest.Builder().build();
                mAdView.loadAd(adRequesttwo);
            }

            @Override
            public void onAdClosed() {
                AdRequest adreq = new AdRequest.Builder().build();
                mAdView.loadAd(adreq);

            }

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}
        });

        //top banner ad
        mAdViewTop.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {


                AdRequest adRequestTop = new AdRequest.Builder().build();
                mAdViewTop.loadAd(adRequestTop);
            }

            @Override
            public void onAdClosed() {

                AdRequest adRequestTop = new AdRequest.Builder().build();
                mAdViewTop.loadAd(adRequestTop);

            }

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}
        });


        // Runs once at start on whatever text the layout puts in the fields; if any field is empty
        // or zero, only a toast appears.
        calculateTip();



        Button calculateButton = findViewById(R.id.btCalculate);
        final Button resetButton = findViewById(R.id.btReset);
        // The interstitial is created here, but it is only asked for an ad from the Calculate
        // listener or from its own listeners.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");




        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count grows before the check, so the third press is the first that can show
                // an ad, and every later press can too until a close resets the count.
                userClickedCalcTimes++;
                calculateTip();

                if (userClickedCalcTimes >= 3){

                    // A load finishes later, so an ad that is ready is kept and shown, not reloaded.
                    if (!mInterstitialAd.isLoaded()) {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // Replaces the listener set at the end of onCreate, and defines only
                        // onAdClosed. From the first show on, a close reloads and resets the count
                        // to 0, and a failed load is no longer retried by a listener.
                        mInterstitialAd.setAdListener(new AdListener() {
                            public void onAdClosed() {
                                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                userClickedCalcTimes = 0;

                            }
                        });
                    }

                }


            }
        });


        // Set once at start, so the interstitial reloads after each close or failure until the
        // Calculate listener swaps in its own listener.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // try again if it fails
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}

            @Override
            public void onAdLeftApplication() {}
        });



        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBillInfo();

            }
        });


        // shared for easy add and subtract tool bar update
        ivSubtractBillTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parses as a double, so "42.5" steps down to "41.5".
                    Double billTotalVal = Double.parseDouble(etBillTotal.getText().toString());
                    // A result of 0 or less is not written, so "1" stays "1" while "1.5" steps to
                    // "0.5".
                    Double subtractBillTotal = billTotalVal - 1;

                    // making sure bill total is never below 0 so
                    // it doesn't break calculate function

                    if (!(subtractBillTotal <= 0)) {
                        // The text of a Double keeps a decimal, so 41 is written back as "41.0".
                        etBillTotal.setText(String.valueOf(subtractBillTotal));

                    }
                } catch (NumberFormatException e) {
                    // The text is no number, so the field is left as it is.
                }


            }
        });


        ivAddBillTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // There is no upper limit; any number in the field is raised by one.
                    Double billTotalVal = Double.parseDouble(etBillTotal.getText().toString());
                    Double addBillTotal = billTotalVal + 1;

                    etBillTotal.setText(String.valueOf(addBillTotal));
                } catch (NumberFormatException e) {
                    // The text is no number, so the field is left as it is.
                }

            }
        });

        //////////////////////////////////////

        ivAddPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // parseInt rejects decimal text such as "2.5", so these buttons do nothing
                    // until the field holds a whole number; at Integer.MAX_VALUE the add would
                    // wrap to a negative.
                    Integer personCountValue = Integer.parseInt(etPerson.getText().toString());
                    Integer addPerson = personCountValue + 1;

                    etPerson.setText(String.valueOf(addPerson));
                } catch (NumberFormatException e) {
                    // The text is no whole number, so the field is left as it is.
                }

            }
        });


        ivSubtractPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Integer personCount = Integer.parseInt(etPerson.getText().toString());
                    // The floor is 1: from "3" the field becomes "2", while from "1" the result 0
                    // is dropped and the field is left alone.
                    Integer subtractPerson = personCount - 1;

                    // making sure atleast one person is selected so
                    // it doesn't break screen updates in calculate function

                    if (subtractPerson > 0) {
                        etPerson.setText(String.valueOf(subtractPerson));
                    }
                } catch (NumberFormatException e) {
                    // The text is no whole number, so the field is left as it is.
                }

            }
        });


        ////////////////////////////////////
        ivSubtractTipPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tip is parsed as an integer here but as a double in calculateTip. A typed
                    // "15.5" is accepted by Calculate, but these buttons leave it as it is.
                    Integer tipPercent = Integer.parseInt(etTipAmount.getText().toString());
                    // Same floor of 1 as the person count: "2" becomes "1", but "1" stays.
                    Integer subtractTipPercent = tipPercent - 1;

                    if (subtractTipPercent > 0) {
                        etTipAmount.setText(String.valueOf(subtractTipPercent));
                    }
                } catch (NumberFormatException e) {
                    // The text is no whole number, so the field is left as it is.
                }

            }
        });

        ivAddTipPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // No upper cap: "15" becomes "16", and there is no stop at 100.
                    Integer tipPercent = Integer.parseInt(etTipAmount.getText().toString());
                    Integer addTipPercent = tipPercent + 1;

                    etTipAmount.setText(String.valueOf(addTipPercent));
                } catch (NumberFormatException e) {
                    // The text is no whole number, so the field is left as it is.
                }

            }
        });




    }



    /**
     * Recomputes tip, total and per-person share from the three fields. An empty or zero field
     * only shows a toast and leaves the outputs as they were. Text that is not a number, such as
     * a lone ".", counts as empty.
     */
    public void calculateTip() {

        // Only the length is checked here; a field of spaces passes this check and then fails in
        // the parse below.
        if (etBillTotal.getText().length() == 0 ||
                etTipAmount.getText().length() == 0 ||
                etPerson.getText().length() == 0) {
            Toast.makeText(getBaseContext(), "Values cannot be Empty!", Toast.LENGTH_LONG).show();
        } else {
            try {
                // The fields are parsed in this order. If a later field fails, the earlier values
                // are already stored, though the labels stay as they were. For example, a bill of
                // "." still updates personsAmount and tipAmount, and the share menu then reports
                // them.
                personsAmount = Integer.parseInt(etPerson.getText().toString());
                tipAmount = Double.parseDouble(etTipAmount.getText().toString());
                billTotal = Double.parseDouble(etBillTotal.getText().toString());
            } catch (NumberFormatException e) {
                // A field such as a lone "." holds no number, so it counts as empty.
                Toast.makeText(getBaseContext(), "Values cannot be Empty!", Toast.LENGTH_LONG).show();
                return;
            }

            // zero values would break the calculation

            if (billTotal == 0 || tipAmount == 0 || personsAmount == 0) {
                // The inputs stay stored even when rejected here, so the share menu can show a
                // zero that was never calculated.
                Toast.makeText(getBaseContext(), "Value cannot be 0!", Toast.LENGTH_LONG).show();

            } else {

                // ((tipAmount / 100) * billTotal)

                // (15 / 100) x 4 = ( 0.15 x 4 = 0.6
                // (15 / 100) * 1 = 0.15

                double tipTotal = billTotal * (tipAmount / 100);

                String tipTotalCalc = String.valueOf(tipTotal);
                String billTotalCalc = null;
                double totalWithTip = 0;


                if (tipTotalCalc != "0") {
                    // Example: a bill of 40 with a 15 percent tip gives tipTotal 40 × 0.15, shown
                    // as 6.00, and totalWithTip shown as 46.00.
                    totalWithTip = billTotal + tipTotal;
                    billTotalCalc = String.valueOf(tipTotalCalc);

                    int roundInt = 0;
                    roundInt = billTotalCalc.lastIndexOf(".");
                    roundInt += 3;

                    // the rounded values below are parsed but not used

                    if (billTotalCalc.length() < roundInt) {
                        float roundedTipTotalCalc = Float.parseFloat(String.valueOf(billTotalCalc.substring(0, roundInt - 1)));
                    } else if (billTotalCalc.length() > roundInt) {
                        float roundedTipTotalCalc = Float.parseFloat(String.valueOf(billTotalCalc.substring(0, roundInt - 2)));
                    } else {
                        float roundedTipTotalCalc = Float.parseFloat(String.valueOf(billTotalCalc.substring(0, roundInt)));
                    }

                }


                // personsAmount is nonzero here and widens to a double, so 46 shared by 2 people
                // gives 23.0, shown as 23.00.
                double personPay = totalWithTip / personsAmount;

                String totalPerPerson = String.valueOf(personPay);

                if (totalPerPerson != "0") {
                    int roundInt;

                    roundInt = totalPerPerson.lastIndexOf(".");
                    roundInt += 3;

                    if (totalPerPerson.length() > roundInt ){

                        String roundedTotalPerPerson = String.valueOf(totalPerPerson.substring(0, roundInt));

                    }
                    else if (totalPerPerson.length() < roundInt ){

                        String roundedTotalPerPerson = String.valueOf(totalPerPerson.substring(0, totalPerPerson.length()));

                    } else {

                        String roundedTotalPerPerson = String.valueOf(totalPerPerson.substring(0, roundInt));

                    }

                }


                // %.2f rounds half up to two places and follows the default locale, so some
                // locales show a comma as the decimal point.
                tvTipTotal.setText("$ " + String.format("%.2f", tipTotal));

                tvTotalWithTip.setText("$ " + String.format("%.2f", totalWithTip));

                tvPersonPay.setText("$ " + String.format("%.2f", personPay));

                // used to allow easy share button access to details with 2 digits for cents

                totalWithTipInfo = String.format("%.2f", totalWithTip);
                // These copies carry no currency sign; the share text adds its own "$".
                tipTotalInfo = String.format("%.2f", tipTotal);
                personPayInfo = String.format("%.2f", personPay);

            }

        }
    }


    /**
     * Restores 1 person, a 15 percent tip and a bill of 1, then recomputes, giving a tip of 0.15
     * and a total and share of 1.15 each.
     */
    public void resetBillInfo () {

        etPerson.setText("1");
        etTipAmount.setText("15");
        etBillTotal.setText("1");

        calculateTip();

    }

    /**
     * Returning true makes the inflated menu show in the app bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The share text mixes raw and formatted values. Persons, tip and bill come straight
            // from the last parse, so a tip of 15 prints as "15.0". The paid figures are the
            // two-decimal strings from the last calculation that passed every check.
            case R.id.share_tip_info:


                //share info total with tip, tip amount, and people

                // Bill Info
                String billInfo = "Bill Info: \n" +
                        "Person(s) : " + String.valueOf(personsAmount) + "\n" +
                        "Tip: " + String.valueOf(tipAmount) + "% \n" +
                        "Bill Total: $" + String.valueOf(billTotal) +  " \n \n";


                // Paid Bill Info
                String paidBillInfo = "Paid Bill Info: \n" +
                        "Total With Tip: $" + totalWithTipInfo + "\n" +
                        "Tip Amount: $" + tipTotalInfo + " \n" +
                        "Person(s): $" + personPayInfo;

                String combinedInfo = billInfo + "\n" + paidBillInfo;

                Intent sharedInfo = new Intent();
                sharedInfo.setAction(Intent.ACTION_SEND);
                sharedInfo.putExtra(Intent.EXTRA_TEXT, combinedInfo);
                sharedInfo.setType("text/plain");
                // The chooser lets the user pick the receiving app each time, even if one was
                // picked before.
                startActivity(Intent.createChooser(sharedInfo, "Share Tip info"));

                return true;


            // Sends the app's store page as plain text through the same chooser pattern as the tip
            // info.
            case R.id.share_app_link:

                String urlApplicationLink = "https://play.google.com/store/apps/details?id=com.cyrodex.tipcalculator";
                Intent sharedLink = new Intent();
                sharedLink.setAction(Intent.ACTION_SEND);
                sharedLink.putExtra(Intent.EXTRA_TEXT, urlApplicationLink);
                sharedLink.setType("text/plain");
                startActivity(Intent.createChooser(sharedLink, "Share App"));

                return true;


            case R.id.rate_app_link:

                // ACTION_VIEW hands the store page to whichever app handles web links.
                Uri ratingUri = Uri.parse("https://play.google.com/store/apps/details?id=com.cyrodex.tipcalculator");
                Intent openLinkRating = new Intent(Intent.ACTION_VIEW, ratingUri);
                startActivity(openLinkRating);

                return true;


            // This item and the blog item open the same page.
            case R.id.community_link:

                Uri communityUri = Uri.parse("https://studio.example/main/");
                Intent openLinkCommunity = new Intent(Intent.ACTION_VIEW, communityUri);
                startActivity(openLinkCommunity);

                return true;


            case R.id.blog_link:

                Uri blogUri = Uri.parse("https://studio.example/main/");
                Intent openLinkBlog = new Intent(Intent.ACTION_VIEW, blogUri);
                startActivity(openLinkBlog);

                return true;

            default:
                // Any item not handled above goes to the superclass, which returns whether it
                // consumed the selection.
                return super.onOptionsItemSelected(item);
        }
    }


}
