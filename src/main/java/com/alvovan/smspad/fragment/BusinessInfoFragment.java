/*
 * Collects the business part of registration: a city typed with suggestions and an industry picked
 * from a spinner, both lists read from JSON array assets. The values are stored in the
 * activity-scoped RegistrationViewModel next to fields from earlier pages, and the Next button
 * passes all of them as extras to RegisterOtpActivity. onResume marks page index 1 as selected in
 * the same view model.
 */
package com.alvovan.smspad.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.alvovan.smspad.activity.RegisterOtpActivity;
import com.alvovan.smspad.model.viewmodel.RegistrationViewModel;
import com.sunsoft.redsms.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class BusinessInfoFragment extends BaseFragment {
    private RegistrationViewModel registrationViewModel;
    /**
     * The extra keys here are what RegisterOtpActivity reads; city and business type are written
     * to the view model in the Next handler just before this runs.
     */
    private void openOtpScreen(){
        Intent intent =new Intent(getContext(),RegisterOtpActivity.class);
        intent.putExtra("name",registrationViewModel.getName());
        intent.putExtra("mobile_number",registrationViewModel.getMobileNumber());
        intent.putExtra("dob",registrationViewModel.getDob());
        intent.putExtra("password",registrationViewModel.getPassword());
        intent.putExtra("business_type",registrationViewModel.getBusinessType());
        intent.putExtra("city",registrationViewModel.getCity());
        intent.putExtra("email_id",registrationViewModel.getEmailId());
        startActivity(intent);
    }

    /**
     * Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8; on
     * an IOException the stack trace is printed and null is returned.
     */
    public String readAssetFile(String fileName) {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open(fileName);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();

        }

        return json;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.registration_business_info_fragment,container,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // registrationViewModel is assigned in onViewCreated; the check skips the call while it is
        // still unset.
        if(registrationViewModel!=null)
            registrationViewModel.setSelectedPage(1);
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registrationViewModel = ViewModelProviders.of(getActivity()).get(RegistrationViewModel.class);
        final Spinner spinner = view.findViewById(R.id.industryType);

        final AutoCompleteTextView autoCompleteTextView =view.findViewById(R.id.cityAutocompleteTextView);
        List<String> cities = new ArrayList<>();
        List<String> industries = new ArrayList<>();
        // Each asset is parsed in its own try, so a bad city file leaves the industry list
        // untouched; on a JSONException the list keeps the entries added before the failing one.
        try {
            JSONArray jsonArray = new JSONArray(readAssetFile("city.json"));
            for(int i =0;i<jsonArray.length();i++){
                cities.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray jsonArray = new JSONArray(readAssetFile("industry.json"));
            for(int i =0;i<jsonArray.length();i++){
                industries.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> citiesAdapter =new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, cities);
        ArrayAdapter<String> industriesAdapter =new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, industries);
        // A threshold of 1 shows city suggestions after the first typed character.
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.setAdapter(citiesAdapter);
        spinner.setAdapter(industriesAdapter);
        AppCompatButton nextButton = view.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the city is required; input of spaces alone counts as empty. The spinner
                // value is stored as is, which is null when the industry list is empty.
                if(autoCompleteTextView.getText().toString().trim().isEmpty()){
                    showMessage("Please enter city");
                }else{
                    registrationViewModel.setCity(autoCompleteTextView.getText().toString().trim());
                    registrationViewModel.setBusinessType((String) spinner.getSelectedItem());
                    openOtpScreen();
                }
            }
        });
        // Restores the city kept in the view model, so coming back to this page shows the earlier
        // entry.
        autoCompleteTextView.setText(registrationViewModel.getCity());
    }
}
