package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Auth.str;

/**
 * Part of the stand-in for the app's own server: the "my performance" cards (api/MyPerformance/*,
 * app.remote2.PerformanceApi) of a month (1-based month and year in the query), computed from the
 * user's synced incomes ("receitas") and expenses ("despesas", with their categories
 * "tipoDespesas"). Active, not ignored rows count. Percentages are of the month's incomes; a month
 * with no income or expense answers status 0 (no data), others status 1.
 */
final class Performance {

    /** The sums of one month. */
    private static final class Month {
        double incomes;
        double expenses;
        double recurring;
        final Map<Integer, Double> byCategory = new LinkedHashMap<>();

        double balance() {
            return incomes - expenses;
        }

        /** Share of the incomes saved (negative when more was spent). */
        double economy() {
            return incomes > 0 ? balance() / incomes * 100 : (expenses > 0 ? -100 : 0);
        }

        int status() {
            return incomes > 0 || expenses > 0 ? 1 : 0;
        }
    }

    private static Month month(Store.User u, int month, int year) {
        String prefix = String.format("%04d-%02d", year, month);
        Month m = new Month();
        for (JsonObject row : u.rows("receitas")) {
            if (counts(row) && str(row, "dataReceita").startsWith(prefix)) m.incomes += num(row, "valor");
        }
        for (JsonObject row : u.rows("despesas")) {
            if (!counts(row) || !str(row, "dataDespesa").startsWith(prefix)) continue;
            double value = num(row, "valor");
            m.expenses += value;
            if (num(row, "despesaFixaId") > 0) m.recurring += value;
            m.byCategory.merge((int) num(row, "tipoDespesaId"), value, Double::sum);
        }
        return m;
    }

    private static Month previous(Store.User u, int month, int year) {
        return month == 1 ? month(u, 12, year - 1) : month(u, month - 1, year);
    }

    Reply monthlyBalance(Req r) {
        int month = intParam(r, "month"), year = intParam(r, "year");
        Month m = month(r.user, month, year);
        Month last = previous(r.user, month, year);
        JsonObject o = new JsonObject();
        o.addProperty("balance", m.balance());
        o.addProperty("fixedExpenses", m.incomes > 0 ? m.recurring / m.incomes * 100 : 0);
        o.addProperty("lastMonthEconomy", last.balance() != 0
                ? (m.balance() - last.balance()) / Math.abs(last.balance()) * 100 : 0);
        o.addProperty("status", m.status());
        return wrap(o);
    }

    Reply monthlyEconomy(Req r) {
        int month = intParam(r, "month"), year = intParam(r, "year");
        Month m = month(r.user, month, year);
        JsonObject o = new JsonObject();
        o.addProperty("economy", m.economy());
        o.addProperty("lastMonthEconomy", m.economy() - previous(r.user, month, year).economy());
        o.addProperty("status", m.status());
        return wrap(o);
    }

    /** The category with the highest expenses of the month. */
    Reply mostUsedCategory(Req r) {
        List<JsonObject> ranked = ranked(r);
        return wrap(ranked.isEmpty() ? status0() : ranked.get(0));
    }

    /** The next three categories of the month, highest first, as {"data": [...]} (no success wrapper). */
    Reply otherCategories(Req r) {
        List<JsonObject> ranked = ranked(r);
        JsonArray list = new JsonArray();
        for (int i = 1; i < ranked.size() && i <= 3; i++) list.add(ranked.get(i));
        JsonObject o = new JsonObject();
        o.add("data", list);
        return Reply.json(200, o);
    }

    private static List<JsonObject> ranked(Req r) {
        Month m = month(r.user, intParam(r, "month"), intParam(r, "year"));
        List<Map.Entry<Integer, Double>> entries = new ArrayList<>(m.byCategory.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, Double> e : entries) {
            JsonObject c = new JsonObject();
            JsonObject category = category(r.user, e.getKey());
            c.addProperty("categoryName", category == null ? "" : str(category, "nome"));
            c.addProperty("categoryId", e.getKey());
            if (category != null && category.has("icon") && !category.get("icon").isJsonNull()) {
                c.addProperty("categoryIcon", category.get("icon").getAsInt());
            }
            c.addProperty("revenuePercentage", m.incomes > 0 ? e.getValue() / m.incomes * 100 : 0);
            c.addProperty("averageSpend", m.expenses > 0 ? e.getValue() / m.expenses * 100 : 0);
            c.addProperty("status", 1);
            out.add(c);
        }
        return out;
    }

    private static JsonObject category(Store.User u, int id) {
        for (JsonObject row : u.rows("tipoDespesas")) {
            if (num(row, "id") == id) return row;
        }
        return null;
    }

    private static JsonObject status0() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    /** The app's GenericResponse: {success, data}. */
    private static Reply wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("data", data);
        return Reply.json(200, o);
    }

    /** Active (true or 1) and not ignored. */
    private static boolean counts(JsonObject row) {
        String active = str(row, "ativo");
        return !(active.equals("false") || active.equals("0")) && !str(row, "ignorada").equals("true");
    }

    private static double num(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int intParam(Req r, String key) {
        return Integer.parseInt(r.query.getOrDefault(key, "0"));
    }
}
