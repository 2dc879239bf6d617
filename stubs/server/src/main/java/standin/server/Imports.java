package standin.server;

import static standin.server.Sync.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's own server: the statement imports (app.network.api.ImportApi,
 * apiv3/Import/*). The app posts the file as the "file" part of a multipart form; the stand-in reads
 * the movements of an OFX statement (STMTTRN: DTPOSTED, TRNAMT, MEMO or NAME) or of a CSV text
 * (date;description;amount, one a line) and answers them as "movimentacoes", as
 * app.network.MovementImporter reads them: a negative amount is an expense (tipoMovimentacao 0),
 * a positive one an income (1). The account is the statement's (named after its ACCTID, or
 * "Conta importada"), matched by name to the user's synced accounts; the category is the user's
 * synced category of the same description when there is one, else "Outros".
 */
final class Imports {

    private static final Pattern TRANSACTION = Pattern.compile("(?is)<STMTTRN>(.*?)(?:</STMTTRN>|(?=<STMTTRN>)|$)");

    /** route: UploadOfxDebit, UploadOfxCredit, UploadExcel or UploadExcelCredit. */
    Reply upload(Req r, String route) {
        String file = filePart(r.body);
        if (file == null) return Reply.error(400, "invalid_file", "No file part");
        r.user.imports.add(route);
        boolean ofx = route.toLowerCase().contains("ofx");
        List<String[]> rows = ofx ? ofxRows(file) : csvRows(file);
        if (rows == null) return Reply.error(422, "invalid_file", "The file could not be read");
        String accountName = ofx ? accountName(file) : "Conta importada";
        JsonArray movements = new JsonArray();
        for (String[] row : rows) {
            BigDecimal amount;
            try {
                amount = new BigDecimal(row[2].trim().replace(",", "."));
            } catch (RuntimeException e) {
                continue;
            }
            int type = amount.signum() < 0 ? 0 : 1;
            JsonObject m = new JsonObject();
            m.addProperty("tipoMovimentacao", type);
            m.addProperty("valor", amount.abs());
            m.addProperty("descricao", row[1].trim());
            m.addProperty("observacao", "");
            m.addProperty("dataMovimentacao", row[0]);
            JsonObject account = account(r.user, accountName);
            m.addProperty("contaId", account.get("id").getAsInt());
            m.add("conta", account);
            m.add("tipoDespesa", type == 0 ? category(r.user, "tipoDespesas", "tipoDespesaId", "despesas", row[1].trim()) : JsonNull.INSTANCE);
            m.add("tipoReceita", type == 1 ? category(r.user, "tipoReceitas", "tipoReceitaId", "receitas", row[1].trim()) : JsonNull.INSTANCE);
            movements.add(m);
        }
        JsonObject o = new JsonObject();
        o.add("movimentacoes", movements);
        return Reply.json(200, o);
    }

    /** The content of the multipart form's "file" part (the body itself when it is not multipart). */
    static String filePart(String body) {
        if (body == null || body.isEmpty()) return null;
        if (!body.startsWith("--")) return body;
        String boundary = body.substring(0, body.indexOf("\r\n") < 0 ? body.length() : body.indexOf("\r\n"));
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"file\"")) continue;
            String content = part.substring(headersEnd + 4);
            return content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
        }
        return null;
    }

    /** Each STMTTRN as {date, description, amount}; null when the text holds none. */
    private static List<String[]> ofxRows(String ofx) {
        List<String[]> rows = new ArrayList<>();
        Matcher m = TRANSACTION.matcher(ofx);
        while (m.find()) {
            String t = m.group(1);
            String date = tag(t, "DTPOSTED");
            String amount = tag(t, "TRNAMT");
            String memo = tag(t, "MEMO");
            if (memo.isEmpty()) memo = tag(t, "NAME");
            if (date.length() < 8 || amount.isEmpty()) continue;
            String time = date.length() >= 14 ? date.substring(8, 10) + ":" + date.substring(10, 12) + ":" + date.substring(12, 14) : "00:00:00";
            rows.add(new String[]{date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8) + "T" + time, memo, amount});
        }
        return rows.isEmpty() ? null : rows;
    }

    /** Lines "dd/MM/yyyy;description;amount" (or comma separated); null when none reads. */
    private static List<String[]> csvRows(String csv) {
        List<String[]> rows = new ArrayList<>();
        for (String line : csv.split("\\r?\\n")) {
            String[] f = line.split(line.contains(";") ? ";" : ",");
            if (f.length < 3 || !f[0].trim().matches("\\d{2}/\\d{2}/\\d{4}")) continue;
            String[] d = f[0].trim().split("/");
            rows.add(new String[]{d[2] + "-" + d[1] + "-" + d[0] + "T00:00:00", f[1], f[2]});
        }
        return rows.isEmpty() ? null : rows;
    }

    private static String tag(String sgml, String name) {
        Matcher m = Pattern.compile("(?i)<" + name + ">([^<\\r\\n]*)").matcher(sgml);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String accountName(String ofx) {
        String id = tag(ofx, "ACCTID");
        return id.isEmpty() ? "Conta importada" : "Conta " + id;
    }

    /** The user's synced account of that name, or a new one (id 0) that the app creates. */
    private static JsonObject account(Store.User u, String name) {
        for (JsonObject row : u.rows("contas")) {
            if (name.equals(Auth.str(row, "nome"))) {
                JsonObject known = row.deepCopy();
                known.addProperty("ativo", true);
                return known;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", 0);
        a.addProperty("nome", name);
        a.addProperty("ativo", true);
        a.addProperty("arquivado", false);
        a.addProperty("cor", 0);
        a.addProperty("tipoConta", 1);
        return a;
    }

    /**
     * The category that the user's synced movements of the same description carry, or "Outros"
     * (id 0: the app adds it when it has none of that name).
     */
    private static JsonObject category(Store.User u, String entity, String idKey, String movements, String description) {
        int id = 0;
        for (JsonObject row : u.rows(movements)) {
            if (description.equalsIgnoreCase(Auth.str(row, "descricao"))) id = intOf(row, idKey);
        }
        for (JsonObject row : u.rows(entity)) {
            if (id > 0 && intOf(row, "id") == id) {
                JsonObject known = row.deepCopy();
                known.addProperty("ativo", true);
                return known;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", 0);
        c.addProperty("nome", "Outros");
        c.addProperty("ativo", true);
        c.addProperty("arquivado", false);
        c.addProperty("cor", 0);
        c.addProperty("icon", 0);
        return c;
    }
}
