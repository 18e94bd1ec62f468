package com.brimeria.marathon2014.interfaces;

import android.os.Bundle;

import com.brimeria.marathon2014.beans.EstimationBeanNew;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Reads a runner's estimation reply: the last checkpoint crossed, all points, and the status.
 * EstimationParser holds one and picks it by mode.
 */
public interface IEstimateParser {

	EstimationBeanNew lastpointCrossed(String json, Bundle bundle) throws JSONException;

	ArrayList<EstimationBeanNew> runnerPointsList(String json, Bundle bundle) throws JSONException;

	String status(String json);
}
