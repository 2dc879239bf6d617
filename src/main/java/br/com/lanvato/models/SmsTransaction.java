/*
 * Turns bank and card notification texts into SmsTransaction records holding amount, date,
 * description, card digits and the raw text. processaSMS drops texts that match the blacklist,
 * then routes the rest by keyword to one of many layout-specific parsers, and the first matching
 * keyword wins. Each parser rewrites a working copy so the merchant sits between "[" and "]", then
 * calls the shared extractors getDate, getValor and getDescricao, and converts their results with
 * processaData and BigDecimal. The public processarRegistro methods can also be called directly
 * and reuse the same helpers. Failures come back as null, either from a parser's own catch or from
 * the catch in processaSMS.
 */
package br.com.lanvato.models;

import android.util.Log;

import app.data.CurrencyUtils;
import app.model.SyncEntity;
import app.util2.DateUtils;
import app.util2.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance is one parsed transaction. The only static fields are two constant strings, so
 * parsing keeps no state between calls, and every helper works on local copies of the text.
 */
public class SmsTransaction extends SyncEntity implements Comparable<SmsTransaction> {

    /**
     * Four digits taken from "FINAL nnnn" by getConta. Only two parsers call setConta, so
     * everywhere else this keeps the int default 0, which is also what getConta returns when it
     * finds no digits.
     */
    private int conta;
    /**
     * Filled by processaData, which falls back to the current instant when no date was found. The
     * public parsers that never call processaData leave it null.
     */
    private Date data;
    /**
     * Text extracted by getDescricao. It may be an empty string where a parser blanks a missing or
     * overlong description.
     */
    private String descricao;
    /**
     * The incoming text, unchanged. Parsers rewrite a separate working copy, so this still holds
     * the text as received.
     */
    private String descricaoSMS;
    private Integer idSms;
    /**
     * Amount with '.' as the decimal point. Parsers turn a matched "1234,56" into "1234.56" before
     * building the BigDecimal.
     */
    private BigDecimal valor;
    /**
     * Matches H:MM or HH:MM from 0:00 to 23:59, e.g. "9:05" or "23:59". Inside "24:00" only "4:00"
     * matches.
     */
    private static final String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
    /**
     * Joins the parts of one blacklist entry. String.split reads it as a regex, which is literal
     * here because it holds no metacharacters.
     */
    private static final String BLACKLIST_SEPARATOR = "-and-";

    // Each entry may hold several parts joined by BLACKLIST_SEPARATOR; all of them must appear in the SMS
    private static List<String> getBlackList() {
        // A new list is built on every call. isBlackList compares entries with a case-sensitive
        // contains, so an entry only blocks texts that use its exact casing.
        List<String> list = new ArrayList<>();
        list.add( "OI TOTAL!");
        list.add( "4,5G da Oi");
        list.add( "internet e Apps"+BLACKLIST_SEPARATOR+"Oi");
        list.add("Repita sua ultima recarga");
        list.add( "de internet e redes sociais"+BLACKLIST_SEPARATOR+"Oi" );
        list.add("Responda esse SMS e contrate!");
        list.add("Quanto maior a recarga, maior o BONUS");
        list.add("Uber Eats:");
        list.add("todo mes por apenas");
        return list;
    }

    /**
     * Returns the first date found by four patterns, tried from most to least specific, or null.
     * The result is 10, 8 or 5 characters long, and that length is exactly how processaData
     * decides whether the year has four digits, two digits or is missing.
     */
    private static String getDate(String sms) {
        String date = null;
        // Day and month may have one digit, and the year must start with 19 or 20. String.format
        // pads day and month, so "3/7/2021" comes back as "03/07/2021", always with slashes.
        Pattern p = Pattern.compile("(0?[1-9]|[12][0-9]|3[01])/(0?[1-9]|1[012])/((19|20)\\d\\d)");
        Matcher m = p.matcher(sms);
        if(m.find())
            date = String.format(Locale.US, "%02d/%02d/%s", Integer.valueOf(m.group(1)),
                    Integer.valueOf(m.group(2)), m.group(3));

        if(date == null){
            // Two-digit year, with '-', '/' or '.' kept as found, so "05-03-21" stays 8
            // characters. processaData reads fixed positions, so the kind of separator does not
            // matter.
            p = Pattern.compile("(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])[-/.](\\d\\d)");
            m = p.matcher(sms);
            if (m.find()) {
                date = m.group();
            }
        }

        if(date == null){
            // Day and month only, both with two digits, e.g. "05.03". The 5-character result makes
            // processaData use the current year.
            p = Pattern.compile("(0[1-9]|[12][0-9]|3[01])[-/.](0[1-9]|1[012])");
            m = p.matcher(sms);
            if (m.find()) {
                date = m.group();
            }
        }

        if(date == null){
            // Single-digit day followed by a two-digit month. "5/03" becomes "05/03", so the day
            // still fills positions 0 and 1, which processaData reads.
            p = Pattern.compile("([1-9])/(1[0-2]|0[1-9])");
            m = p.matcher(sms);
            if (m.find()) {
                date = "0"  + m.group();
            }
        }

        return date;
    }

    /**
     * Month-first variant of the two-digit pattern: "12/31" matches but "31/12" does not, because
     * 31 is not a valid month. The match is returned as found, or null.
     */
    private static String getForeignDate(String sms) {
        String date = null;
        Pattern p = Pattern.compile("(0[1-9]|1[012])[-/.](0[1-9]|[12][0-9]|3[01])");
        Matcher m = p.matcher(sms);
        if (m.find()) {
            date = m.group();
        }
        return date;
    }

    /**
     * Returns the first time of day in the text, or null. Callers replace that substring with "[",
     * so the description starts right after the time.
     */
    private static String getHora(String sms) {
        String hora = null;
        Pattern p = Pattern.compile(TIME24HOURS_PATTERN);
        Matcher m = p.matcher(sms);
        if(m.find())
            hora = m.group();
        return hora;
    }

    /**
     * Returns the start index of the first comma-decimal number, e.g. 7 for "COMPRA 45,90". The
     * digits before the comma are optional, so a lone ",5" also counts. A text with no such number
     * returns 0, the same value as a match at the very start.
     */
    private static int indexValueSegurancaTransacao(String sms) {
        Pattern p = Pattern.compile("([0-9]*),([0-9])([0-9]?)");
        Matcher m = p.matcher(sms);
        if(m.find())
            return m.start();
        else
            return 0;
    }

    /**
     * Tries five patterns in order and returns the first match as found, label included, e.g. "RS
     * 1234,56", or null when nothing matches. Callers strip the label and swap the comma for a
     * dot.
     */
    private static String getValor(String sms) {
        String valor = null;

        Pattern p = Pattern.compile("(RS [0-9]+(,[0-9]+))");
        // Dots are removed before searching, so thousands separators vanish and "RS 1.234,56" is
        // searched as "RS 1234,56". Callers turn "$" into "S" beforehand, which is why the labels
        // read "RS" and "US".
        Matcher m = p.matcher(sms.replaceAll("\\.", ""));
        if(m.find())
            valor = m.group();

        if(valor==null){
            p = Pattern.compile("(US [0-9]+(,[0-9]+))");
            m = p.matcher(sms.replaceAll("\\.", ""));
            if(m.find())
                valor = m.group();
        }

        if(valor==null){
            // Catches a lone "S" label, such as "S 10,00" left from "$ 10,00" after a caller's
            // conversion, or the tail of "USS 10,00".
            p = Pattern.compile("(S [0-9]+(,[0-9]+))");
            m = p.matcher(sms.replaceAll("\\.", ""));
            if(m.find())
                valor = m.group();
        }

        if(valor==null){
            // Unlabelled comma-decimal such as "45,90", found anywhere in the text.
            p = Pattern.compile("([0-9]+(,[0-9]+))");
            m = p.matcher(sms.replaceAll("\\.", ""));
            if(m.find())
                valor = m.group();
        }

        if(valor==null){
            // Only reached when no comma-decimal exists. This search runs on the text with its
            // dots intact, so "12.50" is found here after the dot-stripped searches missed it.
            p = Pattern.compile("([0-9]+([.][0-9]+))");
            m = p.matcher(sms);
            if(m.find())
                valor = m.group();
        }

        return valor;
    }

    /**
     * An entry matches when every part split from it occurs in the text: "internet e Apps-and-Oi"
     * needs both "internet e Apps" and "Oi". The first matching entry returns true. An empty text
     * matches no entry, because every part has at least one character.
     */
    private static Boolean isBlackList(String sms) {
        List<String> blackList = getBlackList();

        for (String item : blackList) {
            boolean work = true;
            String[] blackWords = item.split(BLACKLIST_SEPARATOR);

            for (String blackWord : blackWords) {
                if (!sms.contains(blackWord)) {
                    work = false;
                }
            }

            if (work) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a Date from getDate's output by fixed positions: day at 0-1, month at 3-4, year from
     * 6 on. Length 8 puts "20" in front of the two-digit year, length 10 uses the year as is, and
     * any other length uses the current year. For example, "05-03-21" gives day 5, month argument
     * 2 and year 2021. The month is passed minus one, matching java.util.Calendar's zero-based
     * months.
     */
    private static Date processaData(String data) {

        // Null input keeps this default, the current date and time, so a text without a date is
        // stamped with the moment it is parsed.
        Date date = new Date();

        if (data != null) {
            if (data.length() == 8) {
                // dd/MM/yy
                date = DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Integer.parseInt("20"+data.substring(6))).getTime();
            } else if (data.length() == 10) {

                date = DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Integer.parseInt(data.substring(6))).getTime();
            } else {
                // dd/MM
                date = DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Calendar.getInstance().get(Calendar.YEAR)).getTime();
            }
        }

        return date;
    }

    /**
     * Public entry point. Returns null for blacklisted texts, for texts whose parser fails and for
     * any exception caught below. The text must not be null, because the blacklist check runs
     * before the try block.
     */
    public static SmsTransaction processaSMS(String sms, int idSms) {

        // Blacklisted texts are dropped before any keyword test, so no parser ever sees them.
        if(isBlackList(sms)){
            return null;
        }

        // This catch also covers the private parsers that have no try block of their own.
        try {
            // Keywords are matched as substrings of the upper-cased text and the first matching
            // branch wins, so a text naming two keywords goes to the earlier branch. This first
            // keyword contains the next branch's keyword, so it has to be tested first. Locale.US
            // keeps upper-casing independent of the device language.
            if (sms.toUpperCase(Locale.US).contains("ITAUCARD")) {
                return processarRegistroBancoPerson(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("ITAU") || sms.toUpperCase(Locale.US).contains("UNICLASS") || sms.toUpperCase(Locale.US).contains("PERSONNALITE")) {
                return processarRegistroBancoItau(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("SANTANDER")) {
                return processarRegistroBancoSantander(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("BRADESCO") || sms.toUpperCase(Locale.US).contains("BRADESCARD") ) {
                return processarRegistroBancoBradesco(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("PERSON") || sms.toUpperCase(Locale.US).contains("UNICLASS") || sms.toUpperCase(Locale.US).contains("CREDICARD")) {
                return processarRegistroBancoPerson(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("CAIXA")) {
                return processarRegistroBancoCaixa(sms, idSms);
            }else if (sms.toUpperCase(Locale.US).contains("HSBC")) {
                return processarRegistroBancoHSBC(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("PORTO")) {
                return processarRegistroBancoPortoSeguro(sms, idSms);

            } else if (sms.toUpperCase(Locale.US).contains("SEM PARAR")
                    || sms.toUpperCase(Locale.US).contains("UNICARD")
                    || sms.toUpperCase(Locale.US).contains("CITI")
                    || sms.toUpperCase(Locale.US).contains("BANRISUL")
                    || sms.toUpperCase(Locale.US).contains("BANESE")
                    || sms.toUpperCase(Locale.US).contains("CREDICARD")
                    || sms.toUpperCase(Locale.US).contains("BANESCARD")
                    || sms.toUpperCase(Locale.US).contains("CARREFOUR")
                    || sms.toUpperCase(Locale.US).contains("LUIZA PREF MC NAC")
                    || sms.toUpperCase(Locale.US).contains("BANESTE")
                    || sms.toUpperCase(Locale.US).contains("HIPERCARD")
                    || sms.toUpperCase(Locale.US).contains("MULTIPLUS")
                    || sms.toUpperCase(Locale.US).contains("ICONTA")
                    || sms.toUpperCase(Locale.US).contains("CECRED")
                    || sms.toUpperCase(Locale.US).contains("ORIGINAL")
                    || sms.toUpperCase(Locale.US).contains("SAFRA")
                    || sms.toUpperCase(Locale.US).contains("DINERS")
                    || sms.toUpperCase(Locale.US).contains("IPIRANGA") ) {

                return processarRegistroSMSGenerico(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("CETELEM")) {
                return processarRegistroBancoCetelem(sms, idSms);

            } else if (sms.toUpperCase(Locale.US).contains("AMERICAN EXPRESS")) {
                return processarRegistroCartaoAmericanExpress(sms, idSms);

            } else if (sms.toUpperCase(Locale.US).contains("BANCOLOMBIA")
                    || sms.toUpperCase(Locale.US).contains("BANAMEX")
                    || sms.toUpperCase(Locale.US).contains("BAC")
                    || sms.toUpperCase(Locale.US).contains("CREDOMATIC")
                    || sms.toUpperCase(Locale.US).contains("BBVA")
                    || sms.toUpperCase(Locale.US).contains("SPENT")
                    || sms.toUpperCase(Locale.US).contains("HDFBANK")
                    || sms.toUpperCase(Locale.US).contains("BIMOVIL")) {

                return processarRegistroSMSEstrangeiro(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("HDFC")) {
                return processarRegistroBancoHDFC(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("PNC")) {
                return processarRegistroBancoPNC(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("TARJETA VISA BP")) {
                return processarRegistroBancoPopular(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("AMERICAN EXPRESS")) {
                return processarRegistroCartaoAmericanExpress(sms, idSms);

            } else if (sms.contains("SEGURANCA: TRANSACAO APROVADA CARTAO FINAL")) {
                return processarRegistroSegurancaTransacao(sms, idSms);
            } else if (sms.contains("pag!")) {
                return processarRegistroPag(sms, idSms);
            } else if (sms.contains("Banco Inter")) {
                return processarRegistroBancoInter(sms, idSms);
            } else if (sms.toUpperCase(Locale.US).contains("BB")) {
                return processarRegistroBancoBrasil(sms, idSms);
            } else {
                return processarRegistroSMSGenerico(sms, idSms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each branch marks the description with "[" and "]" for getDescricao. Date and description
     * come from the marked text, while the amount and card digits come from the original, so the
     * markers cannot break them.
     */
    private static SmsTransaction processarRegistroBancoItau(String sms, int idSms) {
        try {
            String smsOriginal = sms;
            // The first ". " after the merchant closes it, so "Local: PADARIA X. 05/03" becomes
            // "[PADARIA X]05/03". Every other ". " also turns into "]", and getDescricao uses only
            // the first one.
            if(sms.contains("Local:")){
                sms = sms.replace("Local: ","[");
                sms = sms.replace(". ","]");
                sms = sms.replace("$","S");
            }else if(sms.contains("realizado DOC")){
                sms = sms.replace("realizado ","[");
                sms = sms.replace(" no valor ","]");
                sms = sms.replace("$","S");
            }else if(sms.contains("valor")){
                sms = sms.replace("- ", "[");
                sms = sms.replace("valor ", "]");
                sms = sms.replace("$", "S");
            }else if(sms.contains("COMPRA APROVADA")){
                sms = sms.replace("em", "[");
                sms = sms.replace(".", "]");
                sms = sms.replace("$", "S");
            }else if(sms.contains("UNICLASS")){
                sms = sms.replace(":", "[");
                sms = sms.replace("RS", "] RS");
            }else{
                sms = sms.replace("- ", "[");
                sms = sms.replace("valor ", "]");
                sms = sms.replace("$", "S");
            }

            String data = getDate(sms);
            // With "$" turned into "S", "R$ 10,00" reads "RS 10,00" and "US$ 10,00" reads "USS
            // 10,00". That second case matches as "S 10,00", which is why the conversion below
            // strips "S" as well.
            String valor = getValor(smsOriginal.replace("$", "S"));
            String descricao = getDescricao(sms);
            int conta = getConta(smsOriginal);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setConta(conta);
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            // For example, "RS 1234,56" loses "RS", then any remaining "S", and ends as "1234.56".
            // A null amount throws here, and the method returns null.
            valor = valor.replace("RS", "").replace("S", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Handles two layouts. One marks the merchant from "NO(A)" to the end of the text. The other
     * relabels the amount as "RS" and opens the description at "estab.", "NA(O) " or "NO(A) ";
     * when none of these is present, it inserts the markers after the amount.
     */
    private static SmsTransaction processarRegistroBancoBradesco(String sms, int idSms) {
        String smsOriginal = sms;
        String data;
        String valor;
        String descricao;
        try {
            if(sms.contains("BRADESCARD")){
                sms = sms.replace("NO(A)","[");
                sms += "]";
            }else{
                sms = sms.replace("estab.", "[");
                // "de" directly before a digit becomes the amount label, so "de 45,90" reads "RS
                // 45,90". \b leaves words that end in "de", such as "cidade 4", untouched.
                sms = sms.replaceAll("\\bde (?=[0-9])", "RS ");
                sms = sms.replace("R$", "RS");
                sms = sms.replace("VALOR", "RS");
                sms = sms.replace("NA(O) ", "[");
                sms = sms.replace("NO(A) ", "[");

                if(!sms.contains("[")){
                    // The opener is inserted at index i-1, four characters past the first comma;
                    // in "RS 45,90 LOJA" that is the position of "L". Then "]" goes at the end.
                    // With no comma, indexOf gives -1 and the opener lands at index 3. The check
                    // skips the insertion when the text is too short for that position.
                    int i = sms.indexOf(",") + 5 ;
                    if(i<= sms.length()){
                        String auxSms = StringUtils.insertAt(sms, i-1, "[");
                        sms = StringUtils.insertAt(auxSms, auxSms.length(), "]");
                    }
                }else{
                    sms = sms.replace("\\s+", "]");
                }
            }

            data = getDate(sms);
            valor = getValor(sms);
            descricao = getDescricao(sms);
            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            // Only "RS" is stripped here. The relabelling above makes getValor match "RS 45,90",
            // and the comma then becomes a decimal point.
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            
            transacao.setData(processaData(data));
            
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the amount and date from the text as received and builds the marked description in a
     * separate variable, so descricaoSMS gets the unmodified text. A date is required: a text
     * without one throws at data.length() below, and the method returns null.
     */
    public static SmsTransaction processarRegistroBancoBrasil(String sms, int idSms) {
        try {
            // There is no "$" conversion here, so "R$ 12,34" matches none of the labelled
            // patterns, and the bare pattern supplies "12,34".
            String valor = getValor(sms);
            String data = getDate(sms);
            String descricao;

            if(sms.contains("deposito")||sms.contains("depósito")){
                descricao = sms.replace("BB:","[");
                descricao = descricao.replace("final","]");
            }else if(sms.contains("você possui")){
                descricao = sms.toLowerCase(Locale.US).replace("débito referente", "[");
                descricao = descricao.replace("debito referente","[");
                descricao = descricao.replace("credito referente", "[");
                descricao = descricao.replace("crédito referente", "[");
                descricao = descricao.replace(" em","]");
                descricao = descricao.replace("$","S");
            }else{
                descricao = sms.replace("Compra em", "[");
                descricao = descricao.replace("compra em","[");
                descricao = descricao.replace("compra","[");
                descricao = descricao.replace("Compra","[");
                // Each ", " closes the description. Dots are then removed and the matched amount
                // is cut out. getValor also drops dots, so "1.234,56" in the text lines up with
                // the match "1234,56". A text with no amount throws at that replace and yields
                // null.
                descricao = descricao.replace(", ","]");
                descricao = descricao.replace(".","");
                descricao = descricao.replace("$","S");
                descricao = descricao.replace(valor, "");
                descricao = descricao.replace("cartao", "]");
                descricao = descricao.replace("Cartao", "]");
                descricao = descricao.replace("cartão", "]");
                descricao = descricao.replace("Cartão", "]");
            }
            descricao = getDescricao(descricao);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(sms);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));

            // Same length rules as processaData, but without its fallback: a null date throws, and
            // the method returns null instead of using the current time.
            if(data.length()==8){
                transacao.setData(DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Integer.parseInt("20"+data.substring(6))).getTime());
            }else if(data.length()==10){
                transacao.setData(DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Integer.parseInt(data.substring(6))).getTime());
            }else{
                transacao.setData(DateUtils.createCalendarForDay(Integer.parseInt(data.substring(0, 2)),Integer.parseInt(data.substring(3, 5))-1,Calendar.getInstance().get(Calendar.YEAR)).getTime());
            }

            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Opens the description at "Compra aprovada" or at any ":", and closes it at "com " or just
     * before the amount.
     */
    private static SmsTransaction processarRegistroBancoCaixa(String sms, int idSms) {
        try {
            String smsOriginal = sms;

            sms = sms.replace("Compra aprovada", "[");
            sms = sms.replace("compra aprovada", "[");
            // Putting "]" in front of "R$" closes the description at the amount. The "$" rewrite
            // below then turns it into "]RS" for getValor.
            sms = sms.replace("R$", "]R$");
            sms = sms.replace(":", "[");
            sms = sms.replace("com ", "]");
            sms = sms.replace("$", "S");
            // When both openers fire one space apart, as in "Compra aprovada : LOJA", the "[ ["
            // pair is merged; otherwise the second "[" would start the description.
            sms = sms.replace("[ [", "[");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            
            transacao.setData(processaData(data));

            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Handles two layouts. One opens the description at the time of day and closes it at the first
     * dot. The other opens at ". " and closes at the end of the text, falling back to an offset
     * when there is no ". ".
     */
    private static SmsTransaction processarRegistroBancoPortoSeguro(String sms, int idSms) {
        try {
            String smsOriginal = sms;

            if(sms.contains("Porto Cartoes")){
                // In this layout, a text without a time makes hora null, the replace below throws,
                // and the method returns null.
                String hora = getHora(sms);
                sms = sms.replace("$", "S");
                sms = sms.replace(hora, "[");
                sms = sms.replace(".", "]");
            }else{

                sms = sms.replace(". ", "[");
                sms = sms.replace("$", "S");
                sms+="]";

                if(!sms.contains("[")){
                    // position a few characters after the second ':' of the original text
                    int i = smsOriginal.indexOf(":", smsOriginal.indexOf(":") + 1) + 4;
                    // The offset is taken from the original, which still lines up with sms here:
                    // without a ". ", no marker was added before that position, and turning "$"
                    // into "S" keeps the length. With fewer than two colons, the second indexOf
                    // gives -1 and the opener lands at index 3.
                    if(i<= smsOriginal.length()-1){
                        sms = StringUtils.insertAt(sms, i, "[");                        
                    }
                }
            }

            String data = getDate(sms);
            // Amount and card digits come from the original, so the inserted markers cannot split
            // them.
            String valor = getValor(smsOriginal.replace("$", "S"));
            String descricao = getDescricao(sms);

            int conta = getConta(smsOriginal);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setConta(conta);
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));

            transacao.setData(processaData(data));
            

            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * When "valor" appears in any casing, the description runs from "- " to "valor ". Otherwise it
     * is the text between the first and the last "-".
     */
    private static SmsTransaction processarRegistroBancoPerson(String sms, int idSms) {
        try {
            String smsOriginal = sms;
            String descricao = null;

            if(sms.toLowerCase(Locale.US).contains("valor")) {
                sms = sms.replace("- ", "[");
                sms = sms.replace("valor ", "]");
                sms = sms.replace("Valor ", "]");
                sms = sms.replace("$", "S");
            }else{
                // Needs at least two dashes. With one, the start index passes the end index and
                // substring throws; with none, the end is -1. The catch then logs the error and
                // returns null.
                descricao = sms.substring(sms.indexOf("-")+1,sms.lastIndexOf("-"));
                sms = sms.replace("$", "S");
            }

            String data = getDate(sms);
            String valor = getValor(sms);

            if(descricao==null){
                descricao = getDescricao(sms);
            }

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            // Strips both the "RS" and "US" labels, so "US 25,00" becomes "25.00".
            valor = valor.replace("RS", "").replace("US", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SMS-FINANCE", e.getMessage());
        }

        return null;

    }

    /**
     * "utilizada en " opens the description and " por" closes it.
     */
    private static SmsTransaction processarRegistroBancoPopular(String sms, int idSms) {

        try {
            String smsOriginal = sms;
            sms = sms.replace("utilizada en ", "[");
            sms = sms.replace(" por", "]");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            // A description over 40 characters, as happens when no closer follows and getDescricao
            // returns the rest of the text, is replaced by an empty string.
            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            // With no amount there is no transaction: null is returned before BigDecimal could
            // throw.
            valor =valor!=null? valor.replace("RS", "").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }

            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SmsTransaction processarRegistroBancoHDFC(String sms, int idSms) {

        try {
            String smsOriginal = sms;
            // Every "at", including inside words, becomes "["; getDescricao starts after the first
            // one, and "Avl bal:" closes the description.
            sms = sms.replace("at", "[");
            sms = sms.replace("Avl bal:", "]");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor =valor!=null? valor.replace("RS", "").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }

            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The routing phrase "SEGURANCA: TRANSACAO APROVADA CARTAO FINAL" is 42 characters long.
     * Adding a space, four digits and another space reaches 48, the offset where "[" is inserted
     * when the text starts with that phrase. The amount's position is taken from the unmodified
     * text, and "] RS" is placed there to close the description and label the amount. There is no
     * try block, so any exception goes to the catch in processaSMS.
     */
    private static SmsTransaction processarRegistroSegurancaTransacao(String sms, int idSms) {

        String smsOriginal = sms;
        sms = StringUtils.insertAt(sms, 48, "[");
        int indexOfValor = indexValueSegurancaTransacao(smsOriginal);
        sms = StringUtils.removeCharAt(sms,indexOfValor-1);
        sms = StringUtils.insertAt(sms, indexOfValor, "] RS");
        String data = getDate(sms);
        String valor = getValor(sms);
        String descricao = getDescricao(sms);
        SmsTransaction transacao = new SmsTransaction();
        transacao.setAtivo(0);
        transacao.setDescricaoSMS(smsOriginal);
        transacao.setIdSms(idSms);
        valor = valor.replace("RS", "").replace(",", ".").trim();
        transacao.setValor(new BigDecimal(valor));

        transacao.setData(processaData(data));
        

        // Commas left in the description by the offset-based markers are removed.
        descricao = descricao.replace(", ", "");
        descricao = descricao.replace(",", "");
        transacao.setDescricao(descricao);
        return transacao;
    }


    private static SmsTransaction processarRegistroBancoHSBC(String sms, int idSms) {
        try {
            String smsOriginal = sms;

            // "na loja" opens the description and "no dia" closes it, so "na loja PADARIA no dia
            // 05/03" gives "PADARIA".
            sms = sms.replace("na loja", "[");
            sms = sms.replace("no dia", "]");
            sms = sms.replace("$", "S");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static SmsTransaction processarRegistroBancoPNC(String sms, int idSms) {
        try {
            String smsOriginal = sms;

            // "at " opens the description and " #" closes it. An overlong description becomes
            // empty, and a missing amount returns null.
            sms = sms.replace("at ", "[");
            sms = sms.replace(" #", "]");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor =valor!=null? valor.replace("RS", "").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }

            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SmsTransaction processarRegistroBancoCetelem(String sms, int idSms) {

        String smsOriginal = sms;
        // "Estab." opens the description. Turning "R$" into "]RS" closes it and gives getValor its
        // "RS" label in one step. There is no try block, so a missing amount throws into
        // processaSMS.
        sms = sms.replace("Estab.", "[");
        sms = sms.replace("R$", "]RS");

        String data = getDate(sms);
        String valor = getValor(sms);
        String descricao = getDescricao(sms);

        SmsTransaction transacao = new SmsTransaction();
        transacao.setAtivo(0);
        transacao.setDescricaoSMS(smsOriginal);
        transacao.setIdSms(idSms);
        valor = valor.replace("RS", "").replace(",", ".").trim();
        transacao.setValor(new BigDecimal(valor));

        transacao.setData(processaData(data));
        transacao.setDescricao(descricao);


        return transacao;
    }

    private static SmsTransaction processarRegistroCartaoAmericanExpress(String sms, int idSms) {

        String smsOriginal = sms;
        // "no(a) " opens the description and the appended "]" closes it, so the description runs
        // to the end of the text. Exceptions propagate to processaSMS.
        sms = sms.replace("no(a) ", "[");
        sms = sms.replace("R$", "RS");

        sms += "]";

        String data = getDate(sms);
        String valor = getValor(sms);
        String descricao = getDescricao(sms);

        SmsTransaction transacao = new SmsTransaction();
        transacao.setAtivo(0);
        transacao.setDescricaoSMS(smsOriginal);
        transacao.setIdSms(idSms);
        valor = valor.replace("RS", "").replace(",", ".").trim();
        transacao.setValor(new BigDecimal(valor));

        transacao.setData(processaData(data));
        transacao.setDescricao(descricao);


        return transacao;
    }

    private static SmsTransaction processarRegistroSemParar(String sms, int idSms) {
        try {
            String smsOriginal = sms;

            // Every "." becomes "[" and "]" is appended, so the description runs from just after
            // the first dot to the end of the text.
            sms = sms.replace(".", "[");
            sms = sms.replace("$", "S");
            sms = sms+"]";

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks markers by layout and falls back to "estab. " when nothing opened a description.
     * Returns null when no amount is found, and descriptions over 40 characters become empty.
     */
    private static SmsTransaction processarRegistroSMSGenerico(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            String data;
            String valor;
            String descricao;

            if(sms.contains("SEM PARAR")){
                sms = sms.replace("Local:","[");
                sms = sms.replace("Data","]");

            }else if(sms.contains("Caso Não reconheça a transação")){
                sms = sms.replace("Compra ","[");
                sms = sms.replace(". Cartão final","]");

            }else{
                // The first "-" opens and the next one closes, so "COMPRA - LOJA X - valor RS
                // 9,90" gives "LOJA X". "valor" and the end of the text also close, and "Local:"
                // also opens.
                sms = sms.replaceFirst("-", "[");
                sms = sms.replaceFirst("-", "]");
                sms = sms.replace("valor", "]");
                sms = sms.replace("$", "S");
                sms = sms.replace("Local:", "[");
                sms += "]";
            }

            // Without an opener, the closers are removed, "estab. " becomes the opener and dots
            // are deleted. getValor strips dots itself, so an amount like "1.234,56" is still
            // read.
            if(!sms.contains("[")) {
                sms = sms.replace("]","");
                sms = sms.replace("estab. ", "[");
                sms = sms.replace(".", "");
            }

            data = getDate(sms);
            valor = getValor(sms);
            descricao = getDescricao(sms);

            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor =valor!=null? valor.replace("RS", "").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }

            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The description is the first word of the text. The amount found by getValor is reduced to
     * its digits and read as cents.
     */
    private static SmsTransaction processarRegistroSMSEstrangeiro(String sms, int idSms) {

        try {



            String data;
            String valor;
            String descricao;


            data = getDate(sms);
            valor = getValor(sms);


            descricao = sms.split(" ")[0];

            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(sms);
            transacao.setIdSms(idSms);

            // digits only, read as cents
            BigDecimal valorBigDecimal =null;
            // "45.90" gives "4590" and then 45.90 after the division by 100. "$1,234.56", searched
            // without dots as "1,23456", gives "123456" and then 1234.56. A null amount fails here
            // and again below, so the method returns null.
            try {
                valorBigDecimal = new BigDecimal(valor.replaceAll("[\\D]", ""));
            }catch (Exception ex){

            }

            if(valorBigDecimal!=null){
                valorBigDecimal = CurrencyUtils.divideHalfEven(valorBigDecimal,BigDecimal.valueOf(100));
            }

            if(valorBigDecimal==null) {
                valor = valor.replace("RS", "").replace(",", ".").trim();
                valorBigDecimal = new BigDecimal(valor);
            }

            transacao.setValor(valorBigDecimal);
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public parser that sets no date, so the record's data stays null. For purchases it marks
     * from "em " to ".", for payments it leaves the description empty, and otherwise it opens at
     * "em". The amount comes from the original, with "$" read as "S".
     */
    public static SmsTransaction processarRegistroNubank(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            String valor;
            String descricao = null;

            // The purchase test runs first, so any text mentioning "compra" uses these markers
            // even if it is also a payment notice.
            if(sms.contains("Compra") || sms.contains("compra")) {

                sms = sms.replace("em ", "[");
                sms = sms.replace(".", "]");
                sms += "]";

            }else if (sms.contains("Recebemos seu pagamento")){
                descricao = "";
            }else if(sms.contains(" em ")){
                sms = sms.replace("em", "[");
                sms += "]";
            }


            sms = sms.replace("$", "S");


            valor = getValor(smsOriginal.replace("$", "S"));
            descricao = descricao==null? getDescricao(sms):descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));            
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like the generic parser, but also opens at "APROVADA em" and closes at every ".". It
     * appends "]" only when none is present and reads the amount from the original text.
     */
    public static SmsTransaction processarRegistroPushGenerico(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            String data;
            String valor;
            String descricao;


            sms = sms.replaceFirst("-", "[");
            sms = sms.replaceFirst("-", "]");
            sms = sms.replace("valor", "]");
            sms = sms.replace("$", "S");
            sms = sms.replace("Local:", "[");
            sms = sms.replace("APROVADA em", "[");
            sms = sms.replace(".", "]");




            if(!sms.contains("[")) {
                sms = sms.replace("]","");
                sms = sms.replace("estab. ", "[");
                sms = sms.replace(".", "");
            }

            if(!sms.contains("]")) {
                sms+="]";
            }

            data = getDate(sms);
            valor = getValor(smsOriginal.replace("$", "S"));
            descricao = getDescricao(sms);

            descricao = descricao!=null && descricao.length() > 40 ?"":descricao;

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor =valor!=null? valor.replace("RS", "").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SmsTransaction processarRegistroTrigg(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            String valor;
            String descricao;

            // Every "-" opens and every "." closes; getDescricao uses the first of each. No date
            // is set.
            sms = sms.replace("-", "[");
            sms = sms.replace(".", "]");
            valor = getValor(smsOriginal.replace("$","S"));
            descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SmsTransaction processarRegistroSicoob(String sms, int idSms) {

        try {

            String descricao;
            String valor = getValor(sms.replace("$","S"));;
            // "Local:" in either casing opens the description and an appended "]" closes it. Date
            // and description use the same marked text, while the amount uses the text with "$"
            // read as "S".
            String data = getDate(sms.replace("Local:","[").replace("local:","[")+"]");
            descricao = getDescricao(sms.replace("Local:","[").replace("local:","[")+"]");


            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(sms);
            transacao.setIdSms(idSms);                        
            transacao.setData(processaData(data));
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));            
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SmsTransaction processarRegistroNext(String sms, int idSms) {

        try {
            // Only the amount is extracted: the description is empty and no date is set.
            String valor = getValor(sms.replace("$","S"));
            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(sms);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setDescricao("");
            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static SmsTransaction processarRegistroSamsumgPay(String sms, int idSms) {

        try {

            String valor;
            String descricao;

            // The description is everything before the currency sign. "[" is put in front, and
            // "R$", then any other "$", becomes "]", so "LOJA X R$ 10,00" gives "LOJA X".
            descricao = "[";
            descricao += sms.replace("R$", "]");
            descricao = descricao.replace("$", "]");

            valor = getValor(sms.replace("$", "S"));
            descricao = getDescricao(descricao);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(sms);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SmsTransaction processarRegistroPag(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            // Every "em", including inside words, opens the description and "foi realizada" closes
            // it. Unlike most parsers, a failure here returns null without printing a stack trace.
            sms = sms.replace("em", "[");
            sms = sms.replace("foi realizada", "]");
            sms = sms.replace("$", "S");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor =valor!=null? valor.replace("RS", "").replace("S","").replace(",", ".").trim():null;
            if(valor==null){
                return null;
            }
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            return null;
        }


    }

    public static SmsTransaction processarRegistroBancoSantander(String sms, int idSms) {

        try {
            String smsOriginal = sms;

            String hora = getHora(sms);
            // "$" becomes "RS", so "R$ 10,00" reads "RRS 10,00", which still contains the "RS
            // 10,00" that getValor matches. The amount is read the same way from the original
            // text.
            sms = sms.replace("$", "RS");

            if(hora==null) {

                // Without a time, the opener goes 13 characters past the first comma, or at index
                // 12 when there is no comma. When the text is shorter than that, no opener is
                // added.
                int i = sms.indexOf(",")+13;
                if(i<= sms.length()){
                    sms = StringUtils.insertAt(sms, i, "[");
                }
            }else{
                // The time of day itself becomes the opener, so the description starts right after
                // it.
                sms = sms.replace(hora, "[");
            }

            // An empty text throws here, and the method returns null.
            String substr = sms.substring(sms.length() - 1);
            if(substr.equals(".")) {
                // The first dot after "[" that no digit follows becomes "]", so the description
                // ends there and dates and amounts keep their dots. A text ending in anything else
                // gets no closer, and getDescricao takes everything after "[".
                Matcher fim = Pattern.compile("\\.(?!\\d)").matcher(sms);
                // With no "[", indexOf gives -1, so the search starts at 0 and covers the whole
                // text.
                if (fim.find(sms.indexOf("[") + 1)) {
                    sms = sms.substring(0, fim.start()) + "]" + sms.substring(fim.end());
                }
            }

            String data = getDate(sms);
            String valor = getValor(smsOriginal.replace("$", "RS"));
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static SmsTransaction processarRegistroBancoInter(String sms, int idSms) {

        try {
            String smsOriginal = sms;
            // Both accented and plain spellings of the debit and credit phrases open the
            // description, and "o valor" closes it.
            sms = sms.replace("débito no","[");
            sms = sms.replace("debito no","[");
            sms = sms.replace("crédito no","[");
            sms = sms.replace("credito no","[");
            sms = sms.replace("o valor","]");
            // "R$" becomes "RRS", which still contains the "RS 10,00" form that getValor looks
            // for.
            sms = sms.replace("$","RS");

            String data = getDate(sms);
            String valor = getValor(sms);
            String descricao = getDescricao(sms);

            SmsTransaction transacao = new SmsTransaction();
            transacao.setAtivo(0);
            transacao.setDescricaoSMS(smsOriginal);
            transacao.setIdSms(idSms);
            valor = valor.replace("RS", "").replace(",", ".").trim();
            transacao.setValor(new BigDecimal(valor));
            transacao.setData(processaData(data));
            transacao.setDescricao(descricao);

            return transacao;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public int getConta() {
        return conta;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    // Last four digits following "FINAL", or 0 when absent
    public static int getConta(String sms) {

        // Upper-casing lets "final 1234" match as well. Only the first match counts, and leading
        // zeros vanish, so "FINAL 0042" gives 42. With no match, val stays null, the parse throws,
        // and the catch falls through to 0.
        try {
            String aux = sms.toUpperCase(Locale.getDefault());
            Matcher m = Pattern.compile("(FINAL [0-9][0-9][0-9][0-9])").matcher(aux);
            String val = null;
            if(m.find()){
                val = m.group();
            }
            return Integer.parseInt(val.replace("FINAL","").trim());
        }catch (Exception e){

        }

        return 0;
    }

    // Text between "[" and "]", or everything after "[" when no "]" follows
    private static String getDescricao(String sms) {
        // When "]" comes before "[" or is missing, substring throws and the fallback returns
        // everything after "[". When there is no "[" either, indexOf gives -1 and the whole
        // trimmed text is returned. With only "]", the text before it is returned, because the
        // start becomes 0.
        int inicio;
        int fim;

        try {
            inicio = sms.indexOf("[");
            fim = sms.indexOf("]");
            return sms.substring(inicio + 1, fim).trim();
        } catch (Exception e) {
            inicio = sms.indexOf("[");
            return sms.substring(inicio + 1).trim();
        }
    }

    /**
     * Orders by date, earliest first, so sorting a list gives chronological order. Both dates must
     * be set: Date.compareTo throws on a null argument, and a null date on this record throws too.
     * Records from parsers that never call processaData have no date.
     */
    @Override
    public int compareTo(SmsTransaction compareSMSTransaction) {
        Date d1 = this.getData();
        Date d2 = compareSMSTransaction.getData();
        return d1.compareTo(d2);
    }

    public Date getData() {
        return data;
    }

    public String getDescricaoSMS() {
        return descricaoSMS;
    }

    public Integer getIdSms() {
        return idSms;
    }

    public void setConta(int conta) {
        this.conta = conta;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setDescricaoSMS(String descricaoSMS) {
        this.descricaoSMS = descricaoSMS;
    }

    public void setIdSms(Integer idSms) {
        this.idSms = idSms;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
