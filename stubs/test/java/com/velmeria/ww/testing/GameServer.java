/*
 * Stand-in for the game's server, for tests and the start command: a plain HTTP server on this
 * machine (127.0.0.1 only; the JDK's com.sun.net.httpserver and Jackson's tree model) that answers
 * every page the client posts to <server url>/public/<page>, from state it keeps in memory: users,
 * games (their data kept as opaque Base64), chats, push registrations, the pushes sent to each
 * registration id, and reports. Every answer is HTTP 200 with "code" 0 or a refusal code the client
 * handles, and carries a full serverConstants. Field names follow the client's Request and Response
 * classes (json/**, users/**, games/GameRecord and Player, chat/ChatMessage).
 */
package com.velmeria.ww.testing;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public final class GameServer {

    public static final int DEFAULT_PORT = 8087;
    /** Refusal codes: REFUSED for any bad request, NAME_TAKEN as UserProfileScreen expects. */
    public static final int REFUSED = -1, NAME_TAKEN = -2, STALE_SAVE = -3;
    /** avgTurns given to a new game (Game.assignScores / getSurrenderPoints bands). */
    public static final float AVG_TURNS = 20f;

    private static final ObjectMapper M = new ObjectMapper();
    private static final int ACCEPTED = 1, DECLINED = 2, STATUS_DECLINED = 2, STATUS_EXPIRED = 3;
    /** Server-side keys kept in stored users and games; never sent. */
    private static final List<String> USER_PRIVATE = List.of("nationStats");
    private static final List<String> GAME_PRIVATE = List.of("disabled", "scoresApplied", "unread");
    /** User fields the client owns (put_user); score, wins, losses, surrenders, trophies, disabled stay the server's. */
    private static final String[] USER_FIELDS = {"userName", "pictureIndex", "language", "prefs", "tooltipTracking",
            "freeNation", "purchasedNations", "facebookId", "facebookName", "facebookPictureUrl", "googleId", "googleName",
            "googlePictureUrl", "currentVersion"};
    /** GameRecord fields taken from the client on put_game; dropSide, status, avgTurns, lastTurnDate stay the server's. */
    private static final String[] GAME_FIELDS = {"version", "name", "scenarioId", "scenarioOpen", "turn", "subTurn",
            "victorSideIndex", "surrender", "sidesSwitched", "data"};

    private final Object life = new Object();
    private HttpServer http;
    private ExecutorService executor;
    private volatile BiConsumer<String, ObjectNode> pushListener;

    private ObjectNode constants;
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final Map<String, ObjectNode> games = new LinkedHashMap<>();
    private final Map<String, List<ObjectNode>> chats = new HashMap<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private final Map<String, List<ObjectNode>> pushes = new LinkedHashMap<>();
    private final List<ObjectNode> undelivered = new ArrayList<>();
    private final List<ObjectNode> reports = new ArrayList<>();
    private final List<ObjectNode> requests = new ArrayList<>();
    private final List<Object[]> outbox = new ArrayList<>();

    public GameServer() {
        reset();
    }

    /** Runs the stand-in alone: java ... GameServer [port]. */
    public static void main(String[] args) throws IOException {
        GameServer s = new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("game server stand-in at " + s.url());
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds 127.0.0.1:port (0 picks a free port, see port()) and starts answering. */
    public GameServer start(int port) throws IOException {
        synchronized (life) {
            if (http != null) throw new IllegalStateException("already started on " + port());
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/public/", this::exchange);
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "game-server-stand-in");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            http.start();
            return this;
        }
    }

    public void stop() {
        synchronized (life) {
            if (http == null) return;
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        synchronized (life) {
            return http == null ? -1 : http.getAddress().getPort();
        }
    }

    public String url() {
        return "http://localhost:" + port();
    }

    /** Forgets every user, game, chat, registration, push, report and request; constants back to defaults. */
    public synchronized void reset() {
        users.clear(); games.clear(); chats.clear(); registrations.clear(); pushes.clear();
        undelivered.clear(); reports.clear(); requests.clear(); outbox.clear();
        constants = M.createObjectNode();
        constants.putObject("gameLimits").put("freeGames", 5).put("gamesPerNation", 3);
        constants.put("rankingsMaxRows", 50).put("version", 1).put("upgradeMessage", "").put("generalMessage", "")
                .put("easterEggAvailable", 0);
        constants.putObject("gamePoints").put("surrender", 2).put("lossMarginal", 10).put("lossAverage", 5)
                .put("lossDecisive", 2).put("win", 30).put("expireDays", 14).put("dropSeconds", 3 * 24 * 3600)
                .put("dropFirstTurn", 1).put("winsForTrophy", 5);
    }

    // ---------------------------------------------------------------- state for tests

    /** The live serverConstants sent with every answer; tests may change it (e.g. version, dropSeconds). */
    public synchronized ObjectNode serverConstants() { return constants; }

    /** Copy of a stored user (with its server-side "nationStats"), or null. */
    public synchronized ObjectNode user(UUID id) { return copy(users.get(String.valueOf(id))); }

    public synchronized Map<String, ObjectNode> users() { return copyAll(users); }

    /** Stores (or replaces) a user; fields it lacks get a new user's values. Needs "id". */
    public synchronized void putUser(ObjectNode user) {
        String id = text(user, "id");
        ObjectNode u = newUser(Objects.requireNonNull(id, "id"));
        u.setAll(user.deepCopy());
        users.put(id, u);
    }

    /** Copy of a stored game record (data as Base64, plus "disabled", "scoresApplied", "unread"), or null. */
    public synchronized ObjectNode game(UUID id) { return copy(games.get(String.valueOf(id))); }

    public synchronized Map<String, ObjectNode> games() { return copyAll(games); }

    /** Stores (or replaces) a game record as the client writes it; missing server fields get defaults. Needs "id". */
    public synchronized void putGame(ObjectNode game) {
        ObjectNode g = game.deepCopy();
        g.remove("opponentIndex");
        seats(g);
        g.putIfAbsent("victorSideIndex", M.valueToTree(-1));
        g.putIfAbsent("dropSide", M.valueToTree(-1));
        g.putIfAbsent("status", M.valueToTree(0));
        g.putIfAbsent("lastTurnDate", M.valueToTree(now()));
        if (g.path("avgTurns").asDouble() <= 0) g.put("avgTurns", AVG_TURNS);
        unread(g);
        games.put(Objects.requireNonNull(text(g, "id"), "id"), g);
    }

    /** The game's chat messages in order ({gameId, playerIndex, userId, message}). */
    public synchronized List<ObjectNode> chats(UUID gameId) { return copyList(chats.get(String.valueOf(gameId))); }

    /** The registration id gcm/register stored for the user, or null. */
    public synchronized String registration(UUID userId) { return registrations.get(String.valueOf(userId)); }

    /** userId → registration id. */
    public synchronized Map<String, String> registrations() { return new LinkedHashMap<>(registrations); }

    /**
     * The pushes sent to a registration id, in order: send_game_message's fields (messageCode, gameId,
     * gameName, text, turnNumber, subTurnNumber, newVictory, players, fromPlayerName) plus fromUserId and
     * toUserId.
     */
    public synchronized List<ObjectNode> pushes(String regId) { return copyList(pushes.get(regId)); }

    public synchronized List<ObjectNode> pushesTo(UUID userId) { return pushes(registration(userId)); }

    /** Pushes whose target user had no registration. */
    public synchronized List<ObjectNode> undeliveredPushes() { return copyList(undelivered); }

    /** report/report.php bodies ({userId, userName, msg}). */
    public synchronized List<ObjectNode> reports() { return copyList(reports); }

    /** Every request received, in order, as {page, body}. */
    public synchronized List<ObjectNode> requests() { return copyList(requests); }

    /** Called (off the server lock, on the server thread) with (regId, push) for each push to a registered user. */
    public void setPushListener(BiConsumer<String, ObjectNode> listener) { pushListener = listener; }

    // ---------------------------------------------------------------- transport

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        ObjectNode out;
        try {
            String page = ex.getRequestURI().getPath().substring("/public/".length());
            byte[] in = ex.getRequestBody().readAllBytes();
            JsonNode body = in.length == 0 ? M.createObjectNode() : M.readTree(in);
            out = answer(page, body instanceof ObjectNode ? (ObjectNode) body : M.createObjectNode());
            if (out == null) {
                status = 404;
                out = reply(REFUSED, "no such page: " + page);
            }
        } catch (Exception e) {
            out = reply(REFUSED, "bad request: " + e);
        }
        try {
            byte[] bytes = M.writeValueAsBytes(out);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
        List<Object[]> sent;
        synchronized (this) {
            sent = new ArrayList<>(outbox);
            outbox.clear();
        }
        BiConsumer<String, ObjectNode> l = pushListener;
        if (l != null) for (Object[] p : sent) l.accept((String) p[0], (ObjectNode) p[1]);
    }

    private synchronized ObjectNode answer(String page, ObjectNode q) {
        requests.add(M.createObjectNode().put("page", page).set("body", q.deepCopy()));
        String me = text(q.path("authentication"), "id");
        switch (page) {
            case "users/get_user.php": return getUser(me, q);
            case "users/put_user.php": return putUser(me, q);
            case "users/recent_opponent_list.php": return recentOpponents(or(me, text(q.path("user"), "id")));
            case "users/username_opponent.php": return usernameOpponent(or(me, text(q.path("user"), "id")), q);
            case "games/get_gamelist.php": return gameList(or(text(q, "playerId"), me));
            case "games/get_game.php": return getGame(or(text(q, "userId"), me), q);
            case "games/put_game.php": return putGame(or(me, text(q, "userId")), q);
            case "games/match_open.php": return matchOpen(or(me, text(q, "userId")), q);
            case "games/drop_game.php": return dropGame(or(me, text(q, "userId")), q);
            case "games/update_invitation.php": return updateInvitation(me, q);
            case "games/update_victory_visible.php": return updateVictoryVisible(me, q);
            case "games/disable_game.php": return disableGame(q);
            case "games/get_chats.php": return getChats(me, q);
            case "games/put_chat.php": return putChat(me, q);
            case "gcm/send_game_message.php": return sendGameMessage(me, q);
            case "gcm/register.php": return register(me, q);
            case "rankings/get_rankings.php": return rankings(q);
            case "rankings/get_trophies.php": return trophies(q);
            case "report/report.php": return report(q);
            default: return null;
        }
    }

    private ObjectNode reply(int code, String message) {
        ObjectNode r = M.createObjectNode().put("code", code).put("message", message);
        r.set("serverConstants", constants.deepCopy());
        return r;
    }

    private ObjectNode ok() { return reply(0, ""); }

    // ---------------------------------------------------------------- users

    private ObjectNode getUser(String me, ObjectNode q) {
        String id = or(text(q, "id"), me);
        ObjectNode u = id == null ? null : users.get(id);
        if (u == null) {
            // Only the caller's own unknown id makes a new user.
            if (id == null || me != null && !me.equals(id)) return reply(REFUSED, "unknown user");
            users.put(id, u = newUser(id));
        }
        if (id.equals(me) && q.has("currentVersion")) u.put("currentVersion", q.get("currentVersion").asInt());
        return ok().set("user", userOut(u));
    }

    private ObjectNode putUser(String me, ObjectNode q) {
        JsonNode in = q.path("user");
        String id = or(text(in, "id"), me);
        if (id == null || me != null && !me.equals(id)) return reply(REFUSED, "not the caller's user");
        String name = text(in, "userName");
        if (name != null && !name.trim().isEmpty())
            for (ObjectNode o : users.values())
                if (!id.equals(text(o, "id")) && name.trim().equalsIgnoreCase(str(text(o, "userName")).trim()))
                    return reply(NAME_TAKEN, "username taken");
        ObjectNode u = users.computeIfAbsent(id, this::newUser);
        for (String f : USER_FIELDS) {
            JsonNode v = in.get(f);
            if (v != null && !(v.isNull() && (f.equals("userName") || f.equals("tooltipTracking")))) u.set(f, v.deepCopy());
        }
        return ok();
    }

    private ObjectNode newUser(String id) {
        ObjectNode u = M.createObjectNode().put("currentVersion", 0).put("id", id).put("userName", "")
                .put("language", -1).put("pictureIndex", 0).put("prefs", -1);
        u.putObject("tooltipTracking").put("general", 0).put("units", 0).put("installations", 0).put("slots", 0);
        u.put("disabled", 0).put("facebookId", 0L).putNull("facebookName").putNull("facebookPictureUrl")
                .put("googleId", 0f).putNull("googleName").putNull("googlePictureUrl")
                .put("freeNation", 0L).put("purchasedNations", 0L)
                .put("score", 0).put("wins", 0).put("losses", 0).put("surrenders", 0).put("trophies", 0);
        return u;
    }

    private ObjectNode userOut(ObjectNode u) {
        ObjectNode o = u.deepCopy();
        o.remove(USER_PRIVATE);
        return o;
    }

    private ObjectNode recentOpponents(String me) {
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode g : games.values()) if (!disabled(g) && seatOf(g, me) >= 0) mine.add(g);
        mine.sort(Comparator.comparingLong((ObjectNode g) -> g.path("lastTurnDate").asLong()).reversed());
        Map<String, Integer> ranks = ranks();
        Set<String> seen = new LinkedHashSet<>();
        ArrayNode list = M.createArrayNode();
        for (ObjectNode g : mine) {
            String opp = text(seat(g, 1 - seatOf(g, me)), "userId");
            ObjectNode u = opp == null ? null : users.get(opp);
            if (u == null || opp.equals(me) || !seen.add(opp)) continue;
            int[] vs = vs(me, opp);
            int victor = g.path("victorSideIndex").asInt(-1);
            ObjectNode o = userOut(u);
            o.putObject("recentOpponentGameInfo").put("name", str(text(g, "name")))
                    .put("date", g.path("lastTurnDate").asLong()).put("rank", ranks.getOrDefault(opp, 0))
                    .put("wins", vs[0]).put("losses", vs[1])
                    .put("victorNationIndex", victor >= 0 ? seat(g, victor).path("nationIndex").asInt(-1) : -1);
            list.add(o);
        }
        return ok().set("users", list);
    }

    private ObjectNode usernameOpponent(String me, ObjectNode q) {
        String name = str(text(q, "param")).trim();
        ArrayNode list = M.createArrayNode();
        for (ObjectNode u : users.values())
            if (!name.isEmpty() && !Objects.equals(me, text(u, "id")) && u.path("disabled").asInt() == 0
                    && name.equalsIgnoreCase(str(text(u, "userName")).trim())) list.add(userOut(u));
        return ok().set("users", list);
    }

    /** {wins, losses} of a against b over the finished games they played together. */
    private int[] vs(String a, String b) {
        int[] vs = new int[2];
        for (ObjectNode g : games.values()) {
            int k = seatOf(g, a), victor = g.path("victorSideIndex").asInt(-1);
            if (k < 0 || victor < 0 || disabled(g) || !Objects.equals(b, text(seat(g, 1 - k), "userId"))) continue;
            vs[victor == k ? 0 : 1]++;
        }
        return vs;
    }

    // ---------------------------------------------------------------- games

    private ObjectNode gameList(String player) {
        ArrayNode list = M.createArrayNode();
        for (ObjectNode g : games.values()) if (!disabled(g) && seatOf(g, player) >= 0) list.add(gameOut(g, player));
        return ok().set("games", list);
    }

    private ObjectNode getGame(String me, ObjectNode q) {
        ObjectNode g = games.get(text(q, "id"));
        if (g == null) return reply(REFUSED, "game not found");
        ObjectNode r = ok();
        r.set("game", gameOut(g, me));
        int k = seatOf(g, me);
        String opp = k < 0 ? null : text(seat(g, 1 - k), "userId");
        if (opp != null) {
            int[] vs = vs(me, opp);
            r.putObject("vs").put("wins", vs[0]).put("losses", vs[1]);
        }
        return r;
    }

    private ObjectNode putGame(String me, ObjectNode q) {
        JsonNode in = q.path("game");
        String id = text(in, "id");
        if (!(in instanceof ObjectNode) || id == null) return reply(REFUSED, "no game");
        ObjectNode g = games.get(id);
        if (g == null) {
            // A new game: the client's dropSide means nothing yet, and the invitations stand as sent.
            ObjectNode n = (ObjectNode) in.deepCopy();
            n.remove(GAME_PRIVATE);
            n.put("dropSide", -1).put("status", 0).put("lastTurnDate", now()).put("newChats", 0).remove("avgTurns");
            putGame(n);
            g = games.get(id);
        } else {
            if (seatOf(g, me) < 0) return reply(REFUSED, "not a player of this game");
            if (2 * in.path("turn").asInt() + in.path("subTurn").asInt() < 2 * g.path("turn").asInt() + g.path("subTurn").asInt())
                return reply(STALE_SAVE, "older than the stored turn");
            boolean won = g.path("victorSideIndex").asInt(-1) >= 0, scored = g.path("scoresApplied").asBoolean();
            for (String f : GAME_FIELDS)
                if (in.has(f) && !(won && (f.equals("victorSideIndex") || f.equals("surrender")))
                        && !(f.equals("data") && in.get(f).isNull())) g.set(f, in.get(f).deepCopy());
            for (int k = 0; k < 2; k++) {
                ObjectNode a = seat(g, k);
                JsonNode b = in.path("players").path(k);
                if (text(a, "userId") == null && text(b, "userId") != null) a.put("userId", text(b, "userId"));
                for (String f : new String[] {"userName", "avatar", "nationIndex"}) if (b.has(f)) a.set(f, b.get(f).deepCopy());
                if (!scored && b.has("score")) a.set("score", b.get("score").deepCopy());
                // The client zeroes these whenever it rebuilds its players: never lower them.
                a.put("invitationStatus", Math.max(a.path("invitationStatus").asInt(), b.path("invitationStatus").asInt()));
                a.put("victoryVisible", Math.max(a.path("victoryVisible").asInt(), b.path("victoryVisible").asInt()));
            }
            if (q.path("newTurn").asInt() == 1) g.put("lastTurnDate", now());
        }
        if (q.path("addScores").asInt() == 1) applyScores(g);
        return ok().set("game", gameOut(g, me));
    }

    /** Once per game: each seat's score, wins/losses/surrenders, per-nation stats and trophies. */
    private void applyScores(ObjectNode g) {
        int victor = g.path("victorSideIndex").asInt(-1);
        if (victor < 0 || g.path("scoresApplied").asBoolean()) return;
        g.put("scoresApplied", true);
        boolean surrender = g.path("surrender").asInt() != 0;
        int winsForTrophy = constants.path("gamePoints").path("winsForTrophy").asInt();
        for (int k = 0; k < 2; k++) {
            ObjectNode p = seat(g, k), u = users.get(text(p, "userId"));
            if (u == null) continue;
            int points = p.path("score").asInt(), win = k == victor ? 1 : 0, nation = p.path("nationIndex").asInt(-1);
            u.put("score", u.path("score").asInt() + points).put("wins", u.path("wins").asInt() + win)
                    .put("losses", u.path("losses").asInt() + 1 - win)
                    .put("surrenders", u.path("surrenders").asInt() + (surrender && win == 0 ? 1 : 0));
            ObjectNode stats = obj(u, "nationStats");
            if (nation >= 0) {
                ObjectNode s = obj(stats, String.valueOf(nation));
                s.put("wins", s.path("wins").asInt() + win).put("losses", s.path("losses").asInt() + 1 - win)
                        .put("score", s.path("score").asInt() + points);
            }
            int trophies = 0;
            for (JsonNode s : stats) if (s.path("wins").asInt() >= winsForTrophy) trophies++;
            u.put("trophies", trophies);
        }
    }

    private ObjectNode matchOpen(String me, ObjectNode q) {
        String scenario = text(q, "scenarioId");
        int side = q.path("sideIndex").asInt(-1), nation = q.path("localNationIndex").asInt(-1);
        boolean historic = q.path("historic").asInt() == 1;
        Set<String> scenarios = new LinkedHashSet<>();
        for (JsonNode s : q.path("scenarioIds")) scenarios.add(s.asText());
        ObjectNode u = users.get(me);
        ObjectNode r = ok();
        r.putNull("game");
        if (me == null) return r;
        for (ObjectNode g : games.values()) {
            // Posted for matching: turn 0, one seat empty, and it is that seat's turn.
            int e = text(seat(g, 0), "userId") == null ? 0 : text(seat(g, 1), "userId") == null ? 1 : -1;
            String creator = e < 0 ? null : text(seat(g, 1 - e), "userId");
            if (creator == null || creator.equals(me) || disabled(g) || over(g)
                    || g.path("turn").asInt() != 0 || g.path("subTurn").asInt() != e) continue;
            String s = text(g, "scenarioId");
            boolean open = g.path("scenarioOpen").asInt() != 0;
            int seatNation = seat(g, e).path("nationIndex").asInt(-1), creatorNation = seat(g, 1 - e).path("nationIndex").asInt(-1);
            if ((scenario != null ? !scenario.equals(s) : !scenarios.contains(s)) || historic && open
                    || side >= 0 && (e ^ g.path("sidesSwitched").asInt()) != side
                    || nation >= 0 && (open ? nation == creatorNation : nation != seatNation)) continue;
            ObjectNode p = seat(g, e);
            p.put("userId", me).put("invitationStatus", ACCEPTED);
            if (u != null) p.put("userName", text(u, "userName")).put("avatar", u.path("pictureIndex").asInt());
            if (open) {
                // The joiner's nation, or else one it owns that the creator does not play.
                long owned = u == null ? 0 : u.path("freeNation").asLong() | u.path("purchasedNations").asLong();
                for (int i = 0; nation < 0 && i < 63; i++) if ((owned >> i & 1) != 0 && i != creatorNation) nation = i;
                if (nation >= 0) p.put("nationIndex", nation);
            }
            r.set("game", gameOut(g, me));
            return r;
        }
        return r;
    }

    private ObjectNode dropGame(String me, ObjectNode q) {
        ObjectNode g = games.get(text(q, "id"));
        int side = q.path("sideIndex").asInt(-1);
        if (g == null || side < 0 || side > 1 || !Objects.equals(me, text(seat(g, side), "userId"))) {
            ObjectNode r = reply(REFUSED, g == null ? "game not found" : "not the caller's side");
            return r.put("dropDenyReasonCode", g == null ? 4 : 0);
        }
        int deny = dropDeny(g, side, q.path("checkOpponentJoined").asInt() == 1);
        if (deny == 0) g.put("dropSide", side);
        ObjectNode r = ok().put("dropDenyReasonCode", deny);
        r.set("game", gameOut(g, me));
        return r;
    }

    /** GameScreen's texts: 1 opponent joined, 2 turn played (or wait not over), 3 expired, 5 game over, 6 already dropped. */
    private int dropDeny(ObjectNode g, int side, boolean checkJoined) {
        if (disabled(g) || g.path("victorSideIndex").asInt(-1) >= 0 || g.path("status").asInt() == STATUS_DECLINED) return 5;
        if (g.path("dropSide").asInt(-1) > -1) return 6;
        if (g.path("status").asInt() == STATUS_EXPIRED) return 3;
        boolean opponent = text(seat(g, 1 - side), "userId") != null;
        if (checkJoined && opponent) return 1;
        // As Game.canDrop: with an opponent, only on the opponent's turn and once dropSeconds have passed.
        JsonNode points = constants.path("gamePoints");
        int turn = g.path("turn").asInt();
        boolean waitOver = now() >= g.path("lastTurnDate").asLong() + points.path("dropSeconds").asLong();
        if (opponent && (points.path("dropFirstTurn").asInt() == 0 || turn != 0)
                && (g.path("subTurn").asInt() == side || !waitOver && turn != 0)) return 2;
        return 0;
    }

    private ObjectNode updateInvitation(String me, ObjectNode q) {
        ObjectNode g = games.get(text(q, "id"));
        int k = q.path("playerIndex").asInt(-1), value = q.path("value").asInt();
        if (g == null || k < 0 || k > 1 || !Objects.equals(me, text(seat(g, k), "userId")) || value < 0 || value > DECLINED)
            return reply(REFUSED, "no such invitation");
        seat(g, k).put("invitationStatus", value);
        if (value == DECLINED) g.put("status", STATUS_DECLINED);
        return ok();
    }

    private ObjectNode updateVictoryVisible(String me, ObjectNode q) {
        ObjectNode g = games.get(text(q, "id"));
        int k = q.path("playerIndex").asInt(-1);
        if (g == null || k < 0 || k > 1 || !Objects.equals(me, text(seat(g, k), "userId"))) return reply(REFUSED, "no such player");
        seat(g, k).put("victoryVisible", 1);
        return ok();
    }

    private ObjectNode disableGame(ObjectNode q) {
        ObjectNode g = games.get(text(q, "id"));
        if (g == null) return reply(REFUSED, "game not found");
        g.put("disabled", true);
        return ok();
    }

    /** A stored record as the client reads it: seats refreshed from the users, newChats for the viewer. */
    private ObjectNode gameOut(ObjectNode g, String viewer) {
        ObjectNode o = g.deepCopy();
        o.remove(GAME_PRIVATE);
        Map<String, Integer> ranks = ranks();
        for (int k = 0; k < 2; k++) {
            ObjectNode p = seat(o, k);
            String id = text(p, "userId");
            ObjectNode u = id == null ? null : users.get(id);
            if (u != null) p.put("userName", text(u, "userName")).put("avatar", u.path("pictureIndex").asInt())
                    .put("trophies", u.path("trophies").asInt()).put("rank", ranks.getOrDefault(id, 0));
        }
        int k = seatOf(g, viewer);
        return o.put("newChats", k >= 0 && unread(g).path(k).asBoolean() ? 1 : 0);
    }

    // ---------------------------------------------------------------- chats and pushes

    private ObjectNode getChats(String me, ObjectNode q) {
        String id = text(q, "gameId");
        ObjectNode g = id == null ? null : games.get(id);
        if (g == null) return reply(REFUSED, "game not found");
        int k = seatOf(g, me);
        if (k < 0) k = 1 - q.path("playerIndex").asInt(); // the request names the opponent's side
        if (k == 0 || k == 1) unread(g).set(k, BooleanNode.FALSE);
        ArrayNode list = M.createArrayNode();
        for (ObjectNode m : chats.getOrDefault(id, List.of())) list.add(m.deepCopy());
        return ok().set("messages", list);
    }

    private ObjectNode putChat(String me, ObjectNode q) {
        if (!(q.get("message") instanceof ObjectNode)) return reply(REFUSED, "no message");
        ObjectNode m = q.get("message").deepCopy();
        String id = text(m, "gameId");
        ObjectNode g = id == null ? null : games.get(id);
        if (g == null) return reply(REFUSED, "game not found");
        if (text(m, "userId") == null) m.put("userId", me);
        chats.computeIfAbsent(id, x -> new ArrayList<>()).add(m);
        int k = m.path("playerIndex").asInt(-1);
        if (k == 0 || k == 1) unread(g).set(1 - k, BooleanNode.TRUE);
        return ok();
    }

    private ObjectNode sendGameMessage(String me, ObjectNode q) {
        ObjectNode m = q.deepCopy();
        m.remove(List.of("version", "authentication"));
        m.put("fromUserId", me);
        for (JsonNode to : q.path("players")) {
            ObjectNode one = m.deepCopy().put("toUserId", to.asText());
            String reg = registrations.get(to.asText());
            if (reg == null) {
                undelivered.add(one);
            } else {
                pushes.computeIfAbsent(reg, x -> new ArrayList<>()).add(one);
                outbox.add(new Object[] {reg, one.deepCopy()});
            }
        }
        return ok();
    }

    private ObjectNode register(String me, ObjectNode q) {
        String reg = text(q, "regId"), id = or(text(q.path("user"), "id"), me);
        if (reg == null || reg.trim().isEmpty() || id == null) return reply(REFUSED, "no registration");
        registrations.values().remove(reg); // one install, one user
        registrations.put(id, reg);
        return ok();
    }

    // ---------------------------------------------------------------- rankings and reports

    /** Users with a name, by score, then wins, then name. */
    private List<ObjectNode> ranked() {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode u : users.values()) if (!str(text(u, "userName")).trim().isEmpty()) list.add(u);
        list.sort(Comparator.comparingInt((ObjectNode u) -> -u.path("score").asInt())
                .thenComparingInt(u -> -u.path("wins").asInt())
                .thenComparing(u -> str(text(u, "userName")).toLowerCase())
                .thenComparing(u -> str(text(u, "id"))));
        return list;
    }

    private Map<String, Integer> ranks() {
        Map<String, Integer> ranks = new HashMap<>();
        List<ObjectNode> list = ranked();
        for (int i = 0; i < list.size(); i++) ranks.put(text(list.get(i), "id"), i + 1);
        return ranks;
    }

    private ObjectNode userScore(ObjectNode u, int rank) {
        return M.createObjectNode().put("userId", text(u, "id")).put("username", text(u, "userName")).put("rank", rank)
                .put("score", u.path("score").asInt()).put("wins", u.path("wins").asInt())
                .put("losses", u.path("losses").asInt()).put("surrenders", u.path("surrenders").asInt())
                .put("nations", (int) (u.path("freeNation").asLong() | u.path("purchasedNations").asLong()))
                .put("avatar", u.path("pictureIndex").asInt());
    }

    private ObjectNode rankings(ObjectNode q) {
        List<ObjectNode> list = ranked();
        int start = Math.max(0, q.path("startRow").asInt()), max = q.path("maxRows").asInt();
        int end = max <= 0 ? list.size() : (int) Math.min(list.size(), (long) start + max);
        ArrayNode rows = M.createArrayNode();
        for (int i = start; i < end; i++) rows.add(userScore(list.get(i), i + 1));
        ObjectNode r = ok();
        r.set("rankings", rows);
        ObjectNode u = users.get(text(q, "userId"));
        if (u != null) r.set("userScore", userScore(u, ranks().getOrDefault(text(u, "id"), 0)));
        return r;
    }

    private ObjectNode trophies(ObjectNode q) {
        ObjectNode u = users.get(text(q, "userId"));
        if (u == null) return reply(REFUSED, "unknown user");
        int rank = ranks().getOrDefault(text(u, "id"), 0);
        ArrayNode nations = M.createArrayNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = u.path("nationStats").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            nations.add(userScore(u, rank).put("nation", Integer.parseInt(e.getKey()))
                    .put("wins", e.getValue().path("wins").asInt()).put("losses", e.getValue().path("losses").asInt())
                    .put("score", e.getValue().path("score").asInt()).put("surrenders", 0));
        }
        ObjectNode r = ok();
        r.set("userScore", userScore(u, rank));
        r.set("nationScores", nations);
        return r;
    }

    private ObjectNode report(ObjectNode q) {
        ObjectNode m = q.deepCopy();
        m.remove(List.of("version", "authentication"));
        reports.add(m);
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    private static long now() { return System.currentTimeMillis() / 1000L; }

    private static boolean disabled(ObjectNode g) { return g.path("disabled").asBoolean(); }

    private static boolean over(ObjectNode g) {
        int status = g.path("status").asInt();
        return g.path("victorSideIndex").asInt(-1) >= 0 || g.path("dropSide").asInt(-1) > -1
                || status == STATUS_DECLINED || status == STATUS_EXPIRED;
    }

    /** Makes "players" two seat objects and returns it. */
    private static ArrayNode seats(ObjectNode g) {
        ArrayNode ps = g.get("players") instanceof ArrayNode ? (ArrayNode) g.get("players") : g.putArray("players");
        while (ps.size() < 2) ps.addObject().put("nationIndex", -1).putNull("userId");
        return ps;
    }

    private static ObjectNode seat(ObjectNode g, int k) { return (ObjectNode) seats(g).get(k); }

    private static int seatOf(ObjectNode g, String userId) {
        if (userId != null) for (int k = 0; k < 2; k++) if (userId.equals(text(seat(g, k), "userId"))) return k;
        return -1;
    }

    /** Per seat: a chat the seat's player has not fetched yet. */
    private static ArrayNode unread(ObjectNode g) {
        ArrayNode a = g.get("unread") instanceof ArrayNode ? (ArrayNode) g.get("unread") : g.putArray("unread");
        while (a.size() < 2) a.add(false);
        return a;
    }

    private static ObjectNode obj(ObjectNode parent, String key) {
        JsonNode n = parent.get(key);
        return n instanceof ObjectNode ? (ObjectNode) n : parent.putObject(key);
    }

    private static String text(JsonNode n, String field) {
        JsonNode v = n == null ? null : n.get(field);
        return v == null || v.isNull() ? null : v.asText();
    }

    private static String or(String a, String b) { return a != null ? a : b; }

    private static String str(String s) { return s == null ? "" : s; }

    private static ObjectNode copy(ObjectNode n) { return n == null ? null : n.deepCopy(); }

    private static List<ObjectNode> copyList(List<ObjectNode> list) {
        List<ObjectNode> out = new ArrayList<>();
        if (list != null) for (ObjectNode n : list) out.add(n.deepCopy());
        return out;
    }

    private static Map<String, ObjectNode> copyAll(Map<String, ObjectNode> map) {
        Map<String, ObjectNode> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v.deepCopy()));
        return out;
    }
}
