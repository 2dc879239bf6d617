package standin.server;

import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

/**
 * Part of the stand-in for the app's own server: the category suggestion for an expense captured
 * from a bank SMS (br.com.lanvato.services.SmsBroadcastReceiver, the older Volley route
 * api/DespesasRest/CategorizarDespesa?descricao=...&usuarioId=...). It answers the category of the
 * user's latest synced expense of the same description, or 0 (none) when there is none.
 */
final class Capture {

    Reply categorize(Req r) {
        String description = r.query.getOrDefault("descricao", "").trim();
        int category = 0;
        for (JsonObject row : r.user.rows("despesas")) {
            if (!description.isEmpty() && description.equalsIgnoreCase(Auth.str(row, "descricao").trim())) {
                try {
                    category = row.get("tipoDespesaId").getAsInt();
                } catch (RuntimeException e) {
                    category = 0;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("tipoDespesaId", category);
        return Reply.json(200, o);
    }
}
