/*
 * Holds a language code plus a currency string and id, and resolves them to app values.
 * getLanguageInt maps the language's first two letters to a small number. getMoedaFromJson scans
 * the bundled moedas.json asset for the entry whose id equals currencyId and builds a Currency
 * from it. Each constructor sets only some fields, so the rest stay null until their setters run.
 */
package model;

import android.content.Context;

import banking.institution.Currency;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPreferences {
    private String currency;
    private String currencyId;
    private String language;

    /**
     * Maps a language prefix to 1 through 8 (pt, en, es, ru, cs, it, fr, de) and anything else to
     * 0; for example "pt-BR" gives "pt" and 1. The language must be set and at least two
     * characters long, or substring and the string switch throw.
     */
    public int getLanguageInt() {
        int result = 0;
        switch (this.getLanguage().substring(0, 2)) {
            case "pt": {
                result = 1;
                break;
            }
            case "en":
                result = 2;
                break;
            case "es":
                result = 3;
                break;
            case "ru":
                result = 4;
                break;
            case "cs":
                result = 5;
                break;
            case "it":
                result = 6;
                break;
            case "fr":
                result = 7;
                break;
            case "de":
                result = 8;
                break;
        }
        return result;
    }

    public Currency getMoedaFromJson(Context context) {
        try {
            // A null or empty currency returns null at once, yet the match itself uses currencyId.
            // A null currencyId makes equals throw, and the catch then returns null.
            if (this.getCurrency() != null && !this.getCurrency().isEmpty()) {
                InputStream is = context.getAssets().open("moedas.json");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                int i = 0;
                int size = jsonArray.length();

                while(true) {
                    if (i >= size) {
                        return null;
                    }

                    Currency currency = new Currency();
                    JSONObject json1 = jsonArray.getJSONObject(i);
                    currency.setAlpha3(json1.getString("alpha3"));
                    currency.setCurrencyId(json1.getString("currencyId"));
                    currency.setCurrencyName(json1.getString("currencyName"));
                    currency.setCurrencySymbol(json1.getString("currencySymbol"));
                    currency.setId(json1.getString("id"));
                    // The display name appends the currency id in parentheses, so name "Brazil"
                    // with currencyId "BRL" becomes "Brazil(BRL)".
                    currency.setName(json1.getString("name") + "(" + json1.getString("currencyId") + ")");
                    String id = currency.getId();
                    if (this.getCurrencyId().equals(id)) {
                        return currency;
                    }

                    ++i;
                }
            }
        } catch (Exception ex) {
            // Any failure, such as a missing asset, bad JSON or a missing field, is printed and
            // ends in null, the same result as no match.
            ex.printStackTrace();
        }

        return null;
    }

    public UserPreferences(String currency2, String currencyId2) {
        this.currency = currency2;
        this.currencyId = currencyId2;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public UserPreferences(String languageId) {
        this.language = languageId;
    }

    public UserPreferences() {
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String money) {
        this.currency = money;
    }

    public String getCurrencyId() {
        return this.currencyId;
    }

    public void setCurrencyId(String moneyJSONResult) {
        this.currencyId = moneyJSONResult;
    }
}
