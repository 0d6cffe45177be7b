/*
 * Shows a list of ads in a recycler view. onCreate binds the views, installs an adapter that
 * starts empty with a "please wait" empty state, then asks the base class to load server ads with
 * this activity as the OnAdLoaded listener. When adLoad reports success, the saved ad JSON is
 * parsed with Gson into adDataResponse and the first category's ads go to the adapter; on failure
 * the empty view shows a store error instead. adDataResponse is shared with the attribution click
 * handler, which opens the privacy policy only after a successful load has filled it.
 */
package com.symedor.easyscreenshot.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.core.adapter.AdsAdapter;
import ads.DialogHelper;
import ads.FileUtils;
import callbacks.ActivityCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.AdDataResponse;
import com.symedor.easyscreenshot.datalayers.model.AdsOfThisCategory;
import com.symedor.easyscreenshot.datalayers.serverad.OnAdLoaded;
import com.symedor.easyscreenshot.utils.view.CustomRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ads read from the saved ad JSON once loadServerAds reports back through adLoad.
 */
public class AdvertisementActivity extends BaseAdActivity implements OnAdLoaded {
    /**
     * Views bound by ButterKnife in onCreate; adLoad checks rvAdvertise for null before touching
     * any of them.
     */
    @BindView(R.id.rvAdvertise)
    CustomRecyclerView rvAdvertise;
    @BindView(R.id.rlAdsbyAdtorque)
    RelativeLayout rlAdsbyAdtorque;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;

    AdsAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the list taken from the parsed response.
     */
    List<AdsOfThisCategory> ads = new ArrayList<>();
    /**
     * Stays null until adLoad succeeds, so openPrivacyPolicy does nothing before then.
     */
    AdDataResponse adDataResponse;


    @OnClick(R.id.rlAdsbyAdtorque)
    public void onViewClicked() {
       openPrivacyPolicy();
    }

    /**
     * TextUtils.isEmpty is true for null as well as "", so both are ignored; any exception from
     * startActivity, such as no app able to view the URI, is swallowed and the tap has no effect.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            } catch (Exception e) {

            }
        }
    }

    private void loadAds() {
        loadServerAds(this);
    }

    private void openPrivacyPolicy(){
        if (adDataResponse == null) return;

        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adDataResponse.getPrivacyUrl());
        launchIntent(intent);
    }

    private void setupRecyclerView() {
        // Tapping an ad first shows a dialog, and only its button opens the ad's store URL.
        adapter = new AdsAdapter(this, new ArrayList<AdsOfThisCategory>()) {
            @Override
            public void onItemClicked(int position, final AdsOfThisCategory ad) {
                DialogHelper.showAdDialog(AdvertisementActivity.this, ad, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUrl(ad.getPlayStoreUrl());
                    }
                });
            }
        };
        rvAdvertise.setAdapter(adapter);
        rvAdvertise.setEmptyView(llEmptyViewMain);
        // This text stays in the empty view until adLoad either fills the adapter or switches to
        // the error text.
        rvAdvertise.setEmpty(getString(R.string.please_wait), 0, true);

    }

    private void updateAdapter() {
        adapter.setAds(ads);
    }

    @Override
    public void adLoad(boolean isLoaded) {
        if (isLoaded) {
            if (rvAdvertise != null) {
                String jsonAds = FileUtils.readAdDataFile(this);
                adDataResponse = new Gson().fromJson(jsonAds, AdDataResponse.class);
                // Only the first category is used; with two categories in the file, the second
                // one's ads are never shown.
                ads = adDataResponse.getData().get(0).getAdsOfThisCategory();
                // An empty list leaves the adapter untouched, so the "please wait" empty state
                // stays on screen.
                if (ads.size() > 0) {
                    updateAdapter();
                }
            }
        } else {
            if (rvAdvertise != null) {
                rvAdvertise.setEmptyView(llEmptyViewMain);
                rvAdvertise.setEmpty("Store Error", 0, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first because setupRecyclerView uses rvAdvertise, and the adapter must
        // exist before loadAds because a successful adLoad writes into it.
        ButterKnife.bind(this);
        setupRecyclerView();
        loadAds();

    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected ActivityCallback getAdCallback() {
        return null;
    }
}
