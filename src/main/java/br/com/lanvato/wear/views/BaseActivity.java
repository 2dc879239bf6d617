/*
 * Base for the watch screens. On creation it loads the stored "json" string from the LanvatoData
 * preferences and, when one is present, parses it with Gson into a ModeloJson that subclasses read
 * through getModeloJson. setSharedPreferences writes back to the same key.
 */
package br.com.lanvato.wear.views;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;

import br.com.lanvato.wear.models.ModeloJson;

import com.google.gson.Gson;

public class BaseActivity extends WearableActivity {


    public static final String LanvatoSharedPreferences = "LanvatoData";
    public static final String MODELO = "modelo";

    private String jsonString;
    private ModeloJson modeloJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading must come first because atualizarJson parses jsonString. With nothing stored,
        // the model stays null.
        getSharedPreferences();

        if (getJsonString() != null) {
            atualizarJson();
        }
    }

    public void atualizarJson() {
        Gson gson = new Gson();
        modeloJson = gson.fromJson(getJsonString(), ModeloJson.class);
    }

    public void setSharedPreferences(String json) {

        SharedPreferences sharedPref = getSharedPreferences(LanvatoSharedPreferences, 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("json", json);
        editor.apply();
    }


    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    /**
     * Overload with no arguments. It refreshes jsonString from preferences and gives null when the
     * key was never written.
     */
    public void getSharedPreferences() {
        SharedPreferences sharedPref = getSharedPreferences(LanvatoSharedPreferences, 0);
        jsonString = sharedPref.getString("json", null);
    }

    public ModeloJson getModeloJson() {
        return modeloJson;
    }
}
