package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serwer zastepczy: stoi w miejscu serwera firmy (MyLib.URL_SERVER, POST JSON na
 * AppSrv.svc/&lt;Metoda&gt;), ktorego tu nie ma. Maly dzialajacy serwer na HttpServer z JDK: dane
 * startowe z srv_seed.json obok, stan w pamieci, kazda odpowiedz liczona z danych i zadania.
 * Testy i przyklad startowy: AppSrvStub.start() (127.0.0.1, wolny port, ustawia wlasciwosc
 * pridatix.http.srv, z ktorej MyLib.HTTP_SRV czyta adres przy pierwszym uzyciu).
 * Recznie: main [port] (domyslnie 8080). Pliki (certyfikaty, apk) pod GET /files/&lt;nazwa&gt;.
 */
public final class AppSrvStub {
    static final String SEED = "stubs/java/stubs/srv_seed.json";
    static final long DZIEN = 24L * 3600 * 1000;
    static final String[] DATY = {"DateProd", "DateWyd", "DatePrzeg", "DateAkt", "DateCreate"};
    // Pola taga, ktore telefon przysyla (ToSendFormat, ToSendNaWlasnoscFormat) i ktore serwer przyjmuje
    static final String[] POLA_TEL = {"DatePrzegMil", "DateAktMil", "StanKasacji", "PowodKasacji", "Imie", "Nazwisko", "Uwagi"};
    private static AppSrvStub inst;

    private final HttpServer srv;
    private final String url;
    private JSONObject dane;
    private long ostatni;

    // #region Start
    public static synchronized AppSrvStub start() {
        if (inst == null) {
            try {
                inst = new AppSrvStub(0, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pridatix.http.srv", inst.url);
        }
        return inst;
    }

    public static void main(String[] args) throws Exception {
        AppSrvStub s = new AppSrvStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, false);
        System.out.println("AppSrvStub: " + s.url + "AppSrv.svc (-Dpridatix.http.srv=" + s.url + ")");
    }

    private AppSrvStub(int port, boolean demon) throws Exception {
        Reset();
        srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        srv.createContext("/", this::Obsluz);
        // Watek serwera dziedziczy "demon" po watku, ktory go uruchamia: w testach nie trzyma JVM
        Thread t = new Thread(srv::start);
        t.setDaemon(demon);
        t.start();
        t.join();
        url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/";
    }
    // #endregion

    // #region Stan dla testow
    public String getUrl() { return url; }

    // Wczytuje dane startowe od nowa (uzytkownicy, firmy, tagi, wersja, pliki) i czysci inwentaryzacje
    public synchronized void Reset() {
        try {
            dane = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            JSONArray tagi = dane.getJSONArray("Tagi");
            for (int i = 0; i < tagi.length(); i++) Przygotuj(tagi.getJSONObject(i), Teraz());
            dane.put("Inwentaryzacje", new JSONArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Zywe dane serwera: Users, Firmy, Tagi, NastPrzeg, Certyfikaty, Pliki, Wersja, MinVersionCode, NrWersji
    public synchronized JSONObject getDane() { return dane; }

    // Tag serwera (daty jako *Mil, ZmianaMil = czas ostatniej zmiany na serwerze) albo null
    public synchronized JSONObject getTag(int TagId) {
        JSONArray tagi = dane.optJSONArray("Tagi");
        for (int i = 0; i < tagi.length(); i++)
            if (tagi.optJSONObject(i).optInt("TagId") == TagId) return tagi.optJSONObject(i);
        return null;
    }

    // Zmiana na serwerze (np. przez innego uzytkownika): "Usuniety" true kasuje tag, "FirmaId" go przenosi
    public synchronized void ZmienTag(int TagId, String Pole, Object Wartosc) throws JSONException {
        getTag(TagId).put(Pole, Wartosc).put("ZmianaMil", Teraz());
    }

    // Nowy tag w formacie srv_seed.json
    public synchronized void DodajTag(JSONObject Tag) throws Exception {
        long teraz = Teraz();
        dane.getJSONArray("Tagi").put(Przygotuj(Tag, teraz).put("ZmianaMil", teraz));
    }

    // Inwentaryzacje przyjete przez /PostInwent: Name, DataBeg, DataEnd, Tags, DataOtrzMil
    public synchronized JSONArray getInwentaryzacje() throws JSONException { return dane.getJSONArray("Inwentaryzacje"); }

    // Certyfikat, jaki /PostLogin daje uzytkownikowi zalogowanemu z telefonu o dacie DataTelefonu
    public synchronized String Certyfikat(String Login, Date DataTelefonu) throws Exception {
        return Certyfikat(User(Login), new SimpleDateFormat("yyyyMMddHHmmss").format(DataTelefonu));
    }
    // #endregion

    // #region HTTP
    private void Obsluz(HttpExchange ex) throws IOException {
        int kod = 200;
        String typ = "application/json; charset=utf-8";
        byte[] odp = null;
        try {
            String p = ex.getRequestURI().getPath();
            JSONObject res = null;
            if (ex.getRequestMethod().equals("GET") && p.startsWith("/files/")) {
                String nazwa = p.substring(7);
                synchronized (this) { odp = Plik(nazwa); }
                typ = nazwa.endsWith(".pdf") ? "application/pdf" : nazwa.endsWith(".png") ? "image/png"
                        : nazwa.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else if (ex.getRequestMethod().equals("POST")) {
                JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    switch (p) {
                        case "/AppSrv.svc/PostLogin": res = PostLogin(req); break;
                        case "/AppSrv.svc/PostTags": res = PostTags(req); break;
                        case "/AppSrv.svc/PostCertUrl": res = PostCertUrl(req); break;
                        case "/AppSrv.svc/PostNaWlasnosc": res = PostNaWlasnosc(req); break;
                        case "/AppSrv.svc/PostInwent": res = PostInwent(req); break;
                        case "/AppSrv.svc/PostUpdateUrl": res = PostUpdateUrl(req); break;
                        case "/AppSrv.svc/PostUpdateApk": res = PostUpdateApk(req); break;
                    }
                }
                odp = res == null ? null : Json(res);
            }
            if (odp == null) { kod = 404; odp = ("Brak: " + p).getBytes(StandardCharsets.UTF_8); typ = "text/plain"; }
        } catch (SrvBlad e) {
            kod = e.kod; odp = e.getMessage().getBytes(StandardCharsets.UTF_8); typ = "text/plain; charset=utf-8";
        } catch (Exception e) {
            kod = 500; odp = ("HTTP Error 500.0 - " + e).getBytes(StandardCharsets.UTF_8); typ = "text/plain; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", typ);
        ex.sendResponseHeaders(kod, odp.length);
        ex.getResponseBody().write(odp);
        ex.close();
    }

    // JSON w ASCII: aplikacja czyta domyslnym kodowaniem, wiec znaki sterujace i litery spoza ASCII
    // ida jako \\uXXXX; spacje w tekstach ida wprost
    static byte[] Json(JSONObject o) {
        StringBuilder sb = new StringBuilder();
        for (char c : o.toString().toCharArray())
            if (c < ' ' || c > '~') sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] Plik(String nazwa) throws JSONException {
        JSONObject f = dane.getJSONObject("Pliki").optJSONObject(nazwa);
        if (f == null) return null;
        return f.has("Base64") ? Base64.getDecoder().decode(f.getString("Base64")) : f.getString("Tekst").getBytes(StandardCharsets.UTF_8);
    }

    static class SrvBlad extends RuntimeException {
        final int kod;
        SrvBlad(int kod, String msg) { super(msg); this.kod = kod; }
    }
    // #endregion

    // #region Metody serwera
    // LoginParams = 3DES(data telefonu(14) + kod wersji(4) + dl. loginu(2) + dl. hasla(2) + login + haslo)
    private JSONObject PostLogin(JSONObject req) throws Exception {
        String d = SrvTripleDES.DecryptText(req.getString("LoginParams"));
        if (d == null || d.length() < 22) throw new SrvBlad(400, "Nieczytelne LoginParams");
        int nL = Integer.parseInt(d.substring(18, 20)), nH = Integer.parseInt(d.substring(20, 22));
        String login = d.substring(22, 22 + nL), haslo = d.substring(22 + nL, 22 + nL + nH);
        JSONObject u = User(login);
        String resp = Integer.parseInt(d.substring(14, 18)) < dane.getInt("MinVersionCode") ? "VERSION_CODE_ERR"
                : u == null || !u.getString("Haslo").equals(haslo) ? "LOGIN_ERR" : "LOGIN_OK";
        boolean ok = resp.equals("LOGIN_OK");
        JSONObject cp = new JSONObject().put("UserId", ok ? u.getInt("UserId") : 0).put("Resp", resp)
                .put("Cert", ok ? Certyfikat(u, d.substring(0, 14)) : "");
        JSONObject o = new JSONObject().put("CertParamsEnc", SrvTripleDES.EncryptText(cp.toString()));
        if (!ok) return o;
        JSONArray firmy = new JSONArray();
        for (int id : FirmyNadzor(u)) firmy.put(new JSONObject().put("FirmaId", id).put("Nazwa", Firma(id).getString("Nazwa")));
        return o.put("FirmaId", u.getInt("FirmaId")).put("cFirmyNadzor", firmy)
                .put("UserImie", u.getString("Imie")).put("UserNazwisko", u.getString("Nazwisko"));
    }

    private JSONObject PostTags(JSONObject req) throws Exception {
        long teraz = Teraz(), synch = req.getLong("DataSynchMil");
        String lang = req.optString("Lang", "pl");
        JSONObject u = UserCert(req.optString("Cert"));
        int firma = u == null ? 0 : req.optInt("FirmaNadzorSelId", -1) > 0 ? req.getInt("FirmaNadzorSelId") : u.getInt("FirmaId");
        String flag, err = "";
        JSONArray cTag = new JSONArray();
        if (u == null) flag = "SYNCH_AUTCH_ERROR";
        else if (firma != u.getInt("FirmaId") && !FirmyNadzor(u).contains(firma)) {
            flag = "SYNCH_SRV_ERROR";
            err = "Brak uprawnień do firmy " + firma;
        } else {
            // Tagi zmienione na telefonie (ToSendFormat) i ich odpowiedniki na serwerze
            JSONArray tagReq = req.getJSONArray("cTagReq");
            Set<Integer> mam = new HashSet<>();
            List<JSONObject[]> zmiany = new ArrayList<>();
            for (int i = 0; i < tagReq.length(); i++) {
                JSONObject r = tagReq.getJSONObject(i), t = getTag(r.getInt("TagId"));
                mam.add(r.getInt("TagId"));
                if ((r.optBoolean("CzyAkt") || r.optBoolean("CzyNadp") || r.optBoolean("CzyUpd")) && CzyWFirmie(t, firma))
                    zmiany.add(new JSONObject[]{t, r});
            }
            // Konflikt: zmieniony i na telefonie, i na serwerze od ostatniej synchronizacji
            if (!req.getString("Flag").equals("SYNCH_UPDATE_FORCE") && synch > 0)
                for (JSONObject[] z : zmiany)
                    if (z[0].getLong("ZmianaMil") > synch) {
                        JSONObject w = DoTelefonu(z[0], lang, "");
                        for (String k : POLA_TEL) if (z[1].has(k)) w.put(k, z[1].get(k));
                        cTag.put(w);
                    }
            if (cTag.length() > 0) {
                flag = "SYNCH_WARNING";
                teraz = synch;
            } else {
                for (JSONObject[] z : zmiany) Zastosuj(z[0], z[1], lang, teraz);
                boolean nowa = synch == 0 || req.optString("ResetDb").equals("1");
                flag = nowa ? "SYNCH_CREATE" : "SYNCH_UPDATE";
                if (nowa) mam.clear();
                else {
                    // sTagReqC: pozostale id telefonu, Base64 z int-ow big-endian (MyLib.IntsToBase64)
                    ByteBuffer bb = ByteBuffer.wrap(Base64.getMimeDecoder().decode(req.optString("sTagReqC")));
                    while (bb.remaining() >= 4) mam.add(bb.getInt());
                }
                int dni = req.optInt("TagsOkresLiDni", -1);
                long od = dni < 0 ? Long.MIN_VALUE : LocalDate.now().minusDays(dni - 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
                JSONArray tagi = dane.getJSONArray("Tagi");
                for (int i = 0; i < tagi.length(); i++) {
                    JSONObject t = tagi.getJSONObject(i);
                    if (!CzyWFirmie(t, firma)) continue;
                    if (mam.remove(t.getInt("TagId"))) {
                        if (t.getLong("ZmianaMil") > synch) cTag.put(DoTelefonu(t, lang, "TAG_UPDATE"));
                    } else if (t.getLong("ZmianaMil") >= od) cTag.put(DoTelefonu(t, lang, "TAG_INSERT"));
                }
                // Pozostale tagi telefonu: usuniete na serwerze, przeniesione do innej firmy lub nieznane
                for (int id : mam) {
                    JSONObject t = getTag(id), w = DoTelefonu(t != null ? t : tagi.getJSONObject(0), lang, "TAG_DELETE");
                    if (t == null)
                        for (Iterator<String> it = w.keys(); it.hasNext(); ) {
                            String k = it.next();
                            if (!k.equals("FlagUpd")) w.put(k, w.get(k) instanceof Number ? (Object) 0 : "");
                        }
                    cTag.put(w.put("TagId", id));
                }
            }
        }
        JSONArray przeg = new JSONArray();
        JSONArray np = dane.getJSONArray("NastPrzeg");
        for (int i = 0; i < np.length(); i++)
            przeg.put(new JSONObject().put("GrupaId", np.getJSONObject(i).getInt("GrupaId")).put("NastPrzeg", np.getJSONObject(i).getInt("NastPrzeg")));
        JSONObject o = new JSONObject().put("DataSize", 0).put("NrWersji", Math.max(15, dane.getInt("NrWersji")))
                .put("DataSynchMil", teraz).put("Flag", flag).put("ErrMsg", err).put("FirmaNadzorId", firma)
                .put("cNastPrzeg", przeg).put("cTag", cTag);
        // DataSize: dlugosc calej odpowiedzi (pasek postepu aplikacji)
        for (int n = -1; n != Json(o).length; ) o.put("DataSize", n = Json(o).length);
        return o;
    }

    private JSONObject PostCertUrl(JSONObject req) throws JSONException {
        JSONArray certy = dane.getJSONArray("Certyfikaty");
        String plik = "";
        for (int i = 0; i < certy.length(); i++)
            if (String.valueOf(certy.getJSONObject(i).getInt("CertId")).equals(req.optString("CertId")))
                plik = certy.getJSONObject(i).optString("Plik");
        return new JSONObject().put("CertUrl", !plik.isEmpty() && dane.getJSONObject("Pliki").has(plik) ? url + "files/" + plik : "");
    }

    // Nowy uzytkownik taga (na wlasnosc) z data przejecia
    private JSONObject PostNaWlasnosc(JSONObject req) throws JSONException {
        if (UserCert(req.optString("Cert")) == null) throw new SrvBlad(401, "Nieczytelny certyfikat");
        JSONObject r = req.optJSONObject("TagReq"), t = r == null ? null : getTag(r.getInt("TagId"));
        if (t == null || t.optBoolean("Usuniety")) throw new SrvBlad(404, "Brak taga");
        Zastosuj(t, r, req.optString("Lang", "pl"), Teraz());
        return new JSONObject().put("Resp", "OK");
    }

    private JSONObject PostInwent(JSONObject req) throws JSONException {
        dane.getJSONArray("Inwentaryzacje").put(req.put("DataOtrzMil", Teraz()));
        return new JSONObject().put("Resp", "OK");
    }

    private JSONObject PostUpdateUrl(JSONObject req) throws JSONException {
        JSONObject w = dane.getJSONObject("Wersja");
        return new JSONObject().put("UpdateUrl", UpdateUrl(req, false))
                .put("VersionNameNew", w.getString("VersionName")).put("VersionCodeNew", w.getInt("VersionCode"));
    }

    private JSONObject PostUpdateApk(JSONObject req) throws JSONException {
        return new JSONObject().put("UpdateUrl", UpdateUrl(req, true));
    }

    // Adres apk, gdy serwer ma nowsza wersje niz telefon (dla /PostUpdateApk tez ten sam pakiet)
    private String UpdateUrl(JSONObject req, boolean pakiet) throws JSONException {
        JSONObject w = dane.getJSONObject("Wersja");
        boolean nowsza = w.getInt("VersionCode") > req.optInt("VersionCode")
                && (!pakiet || w.getString("PackageName").equals(req.optString("PackageName")));
        return nowsza ? url + "files/" + w.getString("Plik") : "";
    }
    // #endregion

    // #region Pomocnicze
    private synchronized long Teraz() { return ostatni = Math.max(System.currentTimeMillis(), ostatni + 1); }

    // Daty z seed (yyyy-MM-dd, liczba dni od teraz albo "") na *Mil; czas zmiany = data aktualizacji
    private static JSONObject Przygotuj(JSONObject t, long teraz) throws Exception {
        for (String k : DATY)
            if (t.has(k)) {
                String s = t.getString(k);
                t.put(k + "Mil", s.isEmpty() ? 0 : s.matches("-?\\d+") ? teraz + Long.parseLong(s) * DZIEN
                        : new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime());
                t.remove(k);
            }
        return t.put("DateNaWlasMil", t.optLong("DateNaWlasMil"))
                .put("ZmianaMil", t.getLong("DateAktMil") > 0 ? t.getLong("DateAktMil") : t.getLong("DateCreateMil"));
    }

    private static boolean CzyWFirmie(JSONObject t, int firma) {
        return t != null && t.optInt("FirmaId") == firma && !t.optBoolean("Usuniety");
    }

    // Zmiany z telefonu do taga serwera; tekst tlumaczony trafia do jezyka zadania
    private static void Zastosuj(JSONObject t, JSONObject r, String lang, long teraz) throws JSONException {
        for (String k : POLA_TEL)
            if (r.has(k)) {
                if (t.opt(k) instanceof JSONObject) t.getJSONObject(k).put(lang, r.get(k)); else t.put(k, r.get(k));
            }
        if (r.optLong("DateNaWlasMil") > 0) t.put("DateNaWlasMil", r.getLong("DateNaWlasMil"));
        t.put("ZmianaMil", teraz);
    }

    // Tag w ksztalcie TagData(JSONObject): teksty w jezyku Lang (albo pl), *Srv = wartosci serwera
    private static JSONObject DoTelefonu(JSONObject t, String lang, String flagUpd) throws JSONException {
        JSONObject w = new JSONObject();
        for (Iterator<String> it = t.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = t.get(k);
            w.put(k, v instanceof JSONObject ? ((JSONObject) v).optString(lang, ((JSONObject) v).optString("pl")) : v);
        }
        return w.put("ImieSrv", w.get("Imie")).put("NazwiskoSrv", w.get("Nazwisko")).put("DatePrzegSrvMil", w.get("DatePrzegMil"))
                .put("DateAktSrvMil", w.get("DateAktMil")).put("FlagUpd", flagUpd);
    }

    private JSONObject User(String login) throws JSONException {
        JSONArray users = dane.getJSONArray("Users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("Login").equals(login)) return users.getJSONObject(i);
        return null;
    }

    private JSONObject Firma(int id) throws JSONException {
        JSONArray firmy = dane.getJSONArray("Firmy");
        for (int i = 0; i < firmy.length(); i++)
            if (firmy.getJSONObject(i).getInt("FirmaId") == id) return firmy.getJSONObject(i);
        return null;
    }

    private List<Integer> FirmyNadzor(JSONObject u) throws JSONException {
        List<Integer> l = new ArrayList<>();
        JSONArray a = Firma(u.getInt("FirmaId")).getJSONArray("FirmyNadzor");
        for (int i = 0; i < a.length(); i++) l.add(a.getInt(i));
        return l;
    }

    private static String Md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    // Certyfikat: data telefonu(14) + data serwera(14) + id uzytkownika(4) + MD5 hasla(32)
    // + typ nadzoru(2) + rola(50), w Base64, zaszyfrowany jak TripleDES.EncryptText
    private String Certyfikat(JSONObject u, String dataTel) throws Exception {
        String c = dataTel + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(Teraz())) + String.format("%04d", u.getInt("UserId"))
                + Md5(u.getString("Haslo")) + String.format("%-2s%-50s", u.getString("TypNadzoru"), u.getString("Rola"));
        return SrvTripleDES.EncryptText(Base64.getEncoder().encodeToString(c.getBytes(StandardCharsets.US_ASCII)));
    }

    // Uzytkownik z certyfikatu (id i skrot hasla) albo null, gdy certyfikatu nie da sie odczytac
    private JSONObject UserCert(String cert) {
        try {
            String c = new String(Base64.getMimeDecoder().decode(SrvTripleDES.DecryptText(cert)), StandardCharsets.US_ASCII);
            JSONArray users = dane.getJSONArray("Users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                if (u.getInt("UserId") == Integer.parseInt(c.substring(28, 32)) && Md5(u.getString("Haslo")).equals(c.substring(32, 64))) return u;
            }
        } catch (Exception e) {
        }
        return null;
    }
    // #endregion
}
