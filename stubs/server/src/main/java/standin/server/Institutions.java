package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * Part of the stand-in for the app's own server: the banking institutions that the app lists when
 * a user picks the bank of a new account (app.remote2.BankingInstitutionApi,
 * api/BankingInstitution/GetBankingInstitution), the fields of banking.institution.BankingInstitution.
 * The list is the server's reference data: the Brazilian banks that the app's selector orders and
 * the ones whose notifications it reads; the same banks are the issuers of credit cards
 * (api/EmissoresCartaoCredito). Each logo is a plain square of the bank's colour, given
 * as a data: URL (a PNG), which Glide loads as it loads an address.
 */
final class Institutions {

    /** name, keyword, colour (RGB). */
    private static final String[][] BANKS = {
            {"Nubank", "nubank", "820AD1"},
            {"Itaú", "itau", "EC7000"},
            {"Banco do Brasil", "bb", "FCF000"},
            {"Caixa", "caixa", "005CA9"},
            {"Bradesco", "bradesco", "CC092F"},
            {"Banco Inter", "inter", "FF7A00"},
            {"Santander", "santander", "EC0000"},
            {"C6 Bank", "c6bank", "242424"},
            {"Digio", "digio", "0A2D6E"},
            {"Neon", "neon", "00A5E0"},
            {"Next", "next", "00FF5F"},
            {"Sicoob", "sicoob", "003641"},
    };

    Reply list() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < BANKS.length; i++) {
            JsonObject bank = new JsonObject();
            bank.addProperty("id", String.valueOf(i + 1));
            bank.addProperty("name", BANKS[i][0]);
            bank.addProperty("legalName", BANKS[i][0]);
            bank.addProperty("logoUrl", logo(BANKS[i][2]));
            bank.addProperty("keyWord", BANKS[i][1]);
            bank.addProperty("active", true);
            bank.addProperty("ranking", i + 1);
            JsonArray countries = new JsonArray();
            countries.add("BR");
            bank.add("countries", countries);
            list.add(bank);
        }
        return Reply.json(200, list);
    }

    /**
     * The same banks as the issuers of credit cards (issuer.IssuerApi, api/EmissoresCartaoCredito), the fields
     * of IssuerModel: the card screens look a card's issuer up here for its logo.
     */
    Reply issuers() {
        JsonArray list = new JsonArray();
        for (int i = 0; i < BANKS.length; i++) {
            JsonObject issuer = new JsonObject();
            issuer.addProperty("id", i + 1);
            issuer.addProperty("ranking", i + 1);
            issuer.addProperty("cor", Long.parseLong(BANKS[i][2], 16));
            issuer.addProperty("keyWord", BANKS[i][1]);
            issuer.addProperty("logoUrl", logo(BANKS[i][2]));
            issuer.addProperty("instituicaoId", String.valueOf(i + 1));
            issuer.addProperty("nome", BANKS[i][0]);
            list.add(issuer);
        }
        return Reply.json(200, list);
    }

    /** A 64-pixel square of the colour (RGB hex), as a data: URL of a PNG. */
    private static String logo(String colour) {
        int rgb = Integer.parseInt(colour, 16);
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
