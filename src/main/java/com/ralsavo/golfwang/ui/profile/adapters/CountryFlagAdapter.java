/*
 * Supplies spinner rows for a list of countries, each showing a flag image, a "+" calling code and
 * a name. Both the closed spinner view and each dropdown row come from one holder. The holder is
 * kept in the row view's tag, so a recycled view reuses it and others are inflated fresh. The
 * closed view hides the country name.
 */
package com.ralsavo.golfwang.ui.profile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.geo.Country;
import com.ralsavo.golfwang.utils.AssetUtil;

public class CountryFlagAdapter extends ArrayAdapter<Country> {

    private final LayoutInflater layoutInflater;

    public CountryFlagAdapter(Context context) {
        // Both view methods are overridden, so rows are inflated in FlagDropdownHolder.create and
        // not by ArrayAdapter from this layout.
        super(context, R.layout.spinner_flag_dropdown);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
        FlagDropdownHolder holder = FlagDropdownHolder.create(convertView, parent, layoutInflater);
        holder.updateFlag(getItem(position));
        return holder.root;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        FlagDropdownHolder holder = FlagDropdownHolder.create(convertView, parent, layoutInflater);
        // The selected item shows only flag and calling code.
        holder.countryName.setVisibility(View.GONE);
        holder.updateFlag(getItem(position));
        return holder.root;
    }

    /* package */ static class FlagDropdownHolder {
        final View root;

        FlagDropdownHolder(View root) {
            this.root = root;
            ButterKnife.bind(this, root);
        }

        @Bind(R.id.image1) /* package */ ImageView flag;

        @Bind(R.id.text1) /* package */ TextView countryCode;

        @Bind(R.id.text2) /* package */ TextView countryName;

        /* package */ void updateFlag(Country country) {
            // A calling code of "44" is shown as "+44".
            countryCode.setText(String.format("+%s", country.getCallingCode()));

            // Glide loads the flag image from the path AssetUtil builds and sets it on the
            // ImageView when ready.
            Glide.with(flag.getContext())
                    .load(AssetUtil.getFlagFilePath(country.getFlagPath()))
                    .into(flag);

            countryName.setText(country.getName());
        }

        static FlagDropdownHolder create(View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
            FlagDropdownHolder holder;
            // A null tag or a tag of another type fails instanceof, so such views get a freshly
            // inflated row.
            if (null != convertView && convertView.getTag() instanceof FlagDropdownHolder) {
                holder = (FlagDropdownHolder) convertView.getTag();
            } else {
                // Passing the parent with false gives the row the parent's layout params without
                // attaching it; the adapter view adds it itself.
                View view = layoutInflater.inflate(R.layout.spinner_flag_dropdown, parent, false);
                holder = new FlagDropdownHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }
}
