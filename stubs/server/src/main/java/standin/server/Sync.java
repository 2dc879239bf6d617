package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the per-entity uploads (apiv3/X/Synchronize and
 * the older Volley Salvar...List forms), the paged download by entity, the general download of
 * what changed since a date, and clearing the user's data.
 */
final class Sync {

    /** Upload path (lower case, "segment/action") to the entity name that the app reads rows under. */
    private static final Map<String, String> ENTITIES = Map.ofEntries(
            Map.entry("account/synchronize", "contas"),
            Map.entry("creditcards/synchronize", "cartaoCreditos"),
            Map.entry("invoices/synchronize", "faturas"),
            Map.entry("fixedtransfers/synchronize", "transferenciaFixas"),
            Map.entry("transfers/synchronize", "transferencias"),
            Map.entry("expensestype/synchronize", "tipoDespesas"),
            Map.entry("categorysassociatedautomaticcard/synchronize", "categoriasAssociadasCartaoAutomatico"),
            Map.entry("categorysassociatedautomaticaccount/synchronize", "categoriasAssociadasContaAutomatica"),
            Map.entry("fixedcreditcardexpenses/synchronize", "despesaCartaoFixas"),
            Map.entry("creditcardexpenses/synchronize", "despesaCartaos"),
            Map.entry("fixedexpenses/synchronize", "despesaFixas"),
            Map.entry("expenses/synchronize", "despesas"),
            Map.entry("controlrepeatexpenses/synchronize", "controleRepeticaoDespesas"),
            Map.entry("controlrepeatcreditcardexpenses/synchronize", "controleRepeticaoDespesaCartaos"),
            Map.entry("incomestype/synchronize", "tipoReceitas"),
            Map.entry("fixedincomes/synchronize", "receitaFixas"),
            Map.entry("incomes/synchronize", "receitas"),
            Map.entry("controlrepeatincomes/synchronize", "controleRepeticaoReceitas"),
            Map.entry("budgets/synchronizebudgets", "orcamentos"),
            Map.entry("defaultbudgets/synchronize", "orcamentoPadraos"),
            Map.entry("budgettotal/synchronize", "orcamentosTotal"),
            Map.entry("tags/synchronize", "etiquetas"),
            Map.entry("tags/synchronizetransactiontag", "etiquetaTransacaos"),
            Map.entry("custombudgets/synchronize", "orcamentosPersonalizados"),
            Map.entry("custombudgetstypeexpense/synchronize", "orcamentosPersonalizadosTipoDespesa"));

    /** ClearData flags say what to keep; each names the entities it keeps. Transactions always go. */
    private static final Map<String, List<String>> KEEP = Map.of(
            "contas", List.of("contas", "transferencias", "transferenciaFixas", "categoriasAssociadasContaAutomatica"),
            "cartoes", List.of("cartaoCreditos", "faturas", "despesaCartaos", "despesaCartaoFixas",
                    "controleRepeticaoDespesaCartaos", "categoriasAssociadasCartaoAutomatico"),
            "categorias", List.of("tipoDespesas", "tipoReceitas"),
            "planejamentos", List.of("orcamentos", "orcamentoPadraos", "orcamentosTotal",
                    "orcamentosPersonalizados", "orcamentosPersonalizadosTipoDespesa"),
            "tags", List.of("etiquetas", "etiquetaTransacaos"));

    private final Store store;

    Sync(Store store) {
        this.store = store;
    }

    Reply upload(Req r, String segment, String action) {
        String entity = ENTITIES.get(segment + "/" + action);
        if (entity == null) return Reply.error(404, "not_found", r.path);
        return Reply.json(200, save(r.user, entity, r.array()));
    }

    /** Older Volley uploads: a form whose one field (the entity name) holds the JSON list. */
    Reply uploadForm(Req r) {
        JsonArray saved = new JsonArray();
        for (Map.Entry<String, String> field : r.form().entrySet()) {
            JsonElement list = JsonParser.parseString(field.getValue());
            if (list.isJsonArray()) saved.addAll(save(r.user, field.getKey(), list.getAsJsonArray()));
        }
        return Reply.json(200, saved);
    }

    /**
     * Stores each row, matched to a stored one by id or uniqueId, gives new rows an id (and a
     * uniqueId when they have none) and stamps the modification date. Answers the rows in the
     * order sent.
     */
    private JsonArray save(Store.User u, String entity, JsonArray rows) {
        List<JsonObject> stored = u.rows(entity);
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject existing = find(stored, row);
            if (existing == null) {
                int id = intOf(row, "id");
                row.addProperty("id", id > 0 ? id : store.nextId());
                stored.add(row);
            } else {
                int id = intOf(existing, "id");
                Account.merge(existing, row);
                existing.addProperty("id", id);
                row = existing;
            }
            String uniqueId = str(row, "uniqueId");
            if (uniqueId.isEmpty() || uniqueId.equals("null")) row.addProperty("uniqueId", UUID.randomUUID().toString());
            row.addProperty("dataModificacao", store.stamp());
            out.add(row.deepCopy());
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> stored, JsonObject row) {
        int id = intOf(row, "id");
        String uniqueId = str(row, "uniqueId");
        for (JsonObject s : stored) {
            if (id > 0 && intOf(s, "id") == id) return s;
            if (!uniqueId.isEmpty() && !uniqueId.equals("null") && uniqueId.equals(str(s, "uniqueId"))) return s;
        }
        return null;
    }

    /** Every entity's rows changed after dateModification (all rows when it is empty). */
    Reply general(Req r) {
        String since = r.query.getOrDefault("dateModification", "");
        JsonObject o = new JsonObject();
        r.user.entities.forEach((entity, rows) -> {
            JsonArray list = new JsonArray();
            for (JsonObject row : rows) {
                if (since.isEmpty() || str(row, "dataModificacao").compareTo(since) > 0) list.add(row);
            }
            o.add(entity, list);
        });
        return Reply.json(200, o);
    }

    /** One page (1-based) of one entity's rows, with currentPage and totalPages. */
    Reply byEntity(Req r) {
        String entity = r.query.getOrDefault("entity", "");
        int page = Math.max(1, parse(r.query.get("page"), 1));
        int size = Math.max(1, parse(r.query.get("numberOfResults"), 100));
        List<JsonObject> rows = r.user.rows(entity);
        int totalPages = Math.max(1, (rows.size() + size - 1) / size);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) list.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.add(entity, list);
        o.addProperty("currentPage", page);
        o.addProperty("totalPages", totalPages);
        return Reply.json(200, o);
    }

    Reply clearData(Req r) {
        JsonObject flags = r.object();
        r.user.entities.keySet().removeIf(entity -> KEEP.entrySet().stream()
                .noneMatch(k -> flags.has(k.getKey()) && flags.get(k.getKey()).getAsBoolean() && k.getValue().contains(entity)));
        return Reply.empty(200);
    }

    Reply deleteAll(Req r) {
        r.user.entities.clear();
        return Reply.empty(200);
    }

    static int intOf(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
