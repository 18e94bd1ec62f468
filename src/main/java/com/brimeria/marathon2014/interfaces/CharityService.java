package com.brimeria.marathon2014.interfaces;

import com.brimeria.marathon2014.charity.CharityMain;
import com.brimeria.marathon2014.partners.beans.PartnersMain;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.http.GET;

/**
 * The backend's charity and partner lists, relative to Codes.URL_CHARITY.
 */
public interface CharityService {

	@GET("charity")
	Call<ArrayList<CharityMain>> getCharity();

	@GET("partners")
	Call<ArrayList<PartnersMain>> getPartners();
}
