package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the report exports (app.network.api.ExportApi,
 * api/Export/*), for paying users only (others get 403, as the app's paywall implies). Each export
 * writes the user's synced expenses and incomes of the period (ExportBodyDTO: dataInicial,
 * dataFinal, tipoMovimentacoes 0 = expenses and 1 = incomes, contas = account ids) as a file and
 * answers its address as a quoted string, which the app opens; api/Export/files/NAME serves it.
 * CSV and Excel (tab-separated text) files hold one movement a line; the PDF holds the same lines.
 */
final class Exports {

    private static final String HEADER = "Data;Tipo;Descrição;Valor";

    private final Map<String, String[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    /** kind: csv, xls or pdf. */
    Reply export(Req r, String base, String kind) {
        if (!r.user.subscriber) return Reply.error(403, "premium_required", "Export is a premium feature");
        List<String> lines = lines(r.user, r.object());
        String content;
        String type;
        if (kind.equals("pdf")) {
            content = pdf(lines);
            type = "application/pdf";
        } else if (kind.equals("xls")) {
            content = String.join("\n", lines).replace(';', '\t') + "\n";
            type = "application/vnd.ms-excel";
        } else {
            content = String.join("\n", lines) + "\n";
            type = "text/csv";
        }
        String name = "report_" + UUID.randomUUID() + "." + kind;
        files.put(name, new String[]{type, content});
        r.user.exports.put(name, content);
        return Reply.json(200, new JsonPrimitive(base + "api/Export/files/" + name));
    }

    /** The user's synced investments, one a line. */
    Reply investments(Req r, String base) {
        if (!r.user.subscriber) return Reply.error(403, "premium_required", "Export is a premium feature");
        List<String> lines = new ArrayList<>();
        lines.add("Nome;Valor");
        for (JsonObject row : r.user.rows("investimentos")) lines.add(str(row, "nome") + ";" + str(row, "valor"));
        String name = "investments_" + UUID.randomUUID() + ".xls";
        String content = String.join("\n", lines).replace(';', '\t') + "\n";
        files.put(name, new String[]{"application/vnd.ms-excel", content});
        r.user.exports.put(name, content);
        return Reply.json(200, new JsonPrimitive(base + "api/Export/files/" + name));
    }

    Reply file(String name) {
        String[] file = files.get(name);
        return file == null ? Reply.error(404, "not_found", name) : Reply.file(file[0], file[1]);
    }

    private static List<String> lines(Store.User u, JsonObject dto) {
        String from = day(str(dto, "dataInicial"));
        String to = day(str(dto, "dataFinal"));
        Set<Integer> types = ints(dto.get("tipoMovimentacoes"));
        Set<Integer> accounts = ints(dto.get("contas"));
        List<String> lines = new ArrayList<>();
        lines.add(HEADER);
        if (types.isEmpty() || types.contains(0)) add(lines, u.rows("despesas"), "dataDespesa", "Despesa", from, to, accounts);
        if (types.isEmpty() || types.contains(1)) add(lines, u.rows("receitas"), "dataReceita", "Receita", from, to, accounts);
        return lines;
    }

    private static void add(List<String> lines, List<JsonObject> rows, String dateKey, String label,
                            String from, String to, Set<Integer> accounts) {
        for (JsonObject row : rows) {
            String date = day(str(row, dateKey));
            if (date.isEmpty() || (!from.isEmpty() && date.compareTo(from) < 0) || (!to.isEmpty() && date.compareTo(to) > 0)) continue;
            if (str(row, "ativo").equals("false")) continue;
            if (!accounts.isEmpty() && !accounts.contains(intOf(str(row, "contaId")))) continue;
            lines.add(date + ";" + label + ";" + str(row, "descricao").replace(';', ',') + ";" + str(row, "valor"));
        }
    }

    private static String day(String date) {
        return date.length() >= 10 ? date.substring(0, 10) : "";
    }

    private static Set<Integer> ints(JsonElement e) {
        Set<Integer> set = new HashSet<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) set.add(intOf(x.getAsString()));
        return set;
    }

    private static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A one-page PDF (Helvetica) holding the lines, in ASCII (accents dropped). */
    private static String pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String line : lines) {
            line = java.text.Normalizer.normalize(line, java.text.Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7e]", "");
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String stream = text.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length);
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString();
    }
}
