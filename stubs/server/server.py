#!/usr/bin/env python3
"""Stub backend server: stands in for the outside servers the app talks to, which can't be had
here. Serves on 127.0.0.1 the content API (/pipeline/), the user/product API (/nsapi/: accounts,
products, purchases, version check, password reset), Faye credentials (/faye/), c-cast episode
JSON (/ccast/), Akamai time, the ads config, the helpdesk (account deletion requests), Twitter
API 1.1 (/twitter/), a radio stream and media stand-ins (a short silent WAV), track path SVGs
(/track/), plain web pages and one plain placeholder PNG for every /img/ path.
Usage: python3 server.py [port] (or $STUB_SERVER_PORT; default 18765). Standard library only.
Data comes from data/*.json, dated relative to the start time. Accounts, purchases and helpdesk
requests are kept as they are made, in memory and in $STUB_STATE_DIR/state.json (default: a new
temp dir). The data grants no purchase. Signatures are not checked (the app's own signing code
is not in the tree).
"""
import calendar, hashlib, json, os, re, struct, sys, tempfile, threading, time, uuid, zlib
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def load(name):
    with open(os.path.join(HERE, "data", name), encoding="utf-8") as f:
        return json.load(f)


S, C = load("season.json"), load("content.json")
# older news from the archive: 30 news in all, so the news list (25 a page) has a second, shorter page
C["news"] += [{"id": str(1100 + k), "h": -2000 - 24 * k, "title_en": "From the archive, part %d" % k,
               "title_fr": "Archives, partie %d" % k, "content_en": "<p>A look back.</p>",
               "content_fr": "<p>Un retour en arriere.</p>"} for k in range(1, 19)]
H = 3600
T0 = int(time.time()) // H * H
YEAR = datetime.fromtimestamp(T0, timezone.utc).year
CATS = S["categories"]
CAT = {c["id"]: c for c in CATS}
CARS = S["cars"]
TEAMS = {t["id"]: t for t in S["teams"]}
PTS = S["points"]
SKU = "andwec.pass."
HIGHLIGHTS = [("Depart-Objet", "Depart", "The start", 1), ("Depassement", "Highlights", "Overtake for the lead", 15),
              ("Ravitaillement-Objet", "Pit-lane", "First pit stops", 40), ("Safety-Car", "Ambiance", "Safety car", 90),
              ("Penalite", "Interview", "Drive-through penalty", 200), ("Arrivee", "Podium", "Chequered flag", -1)]


def ms(t):
    return int(t) * 1000


def utc(t, fmt):
    return datetime.fromtimestamp(t, timezone.utc).strftime(fmt)


# ---------------------------------------------------------------- season: races, sessions, cars
# the seasons before: the same races 52 weeks and twice that earlier (listed by the races route, with their own ids)
PAST = [dict(r, id="%d%s" % (YEAR - k, r["id"]), season=YEAR - k, start_h=r["start_h"] - k * 52 * 168) for k in (1, 2) for r in S["races"]]
RACES, SESS = [], {}
for _r in S["races"] + PAST:
    _st = T0 + _r["start_h"] * H
    _r["sessions"] = []
    for _j, (_en, _fr, _typ, _off, _dur) in enumerate(S["sessions"], 1):
        _s = {"id": _r["id"] + str(_j), "race": _r, "start": _st + _off * H, "dur": _dur or _r["race_hours"] * H,
              "type": _typ, "en": _en, "fr": _fr}
        _r["sessions"].append(_s)
        SESS[_s["id"]] = _s
    _last = _r["sessions"][-1]
    _r.update(start=_st, end=_last["start"] + _last["dur"], episode=5000 + int(_r["id"]))
    RACES.append(_r)
RACE = {r["id"]: r for r in RACES}
RACES, PAST = RACES[:len(S["races"])], RACES[len(S["races"]):]


def state(s, now):
    return "future" if now < s["start"] else "live" if now < s["start"] + s["dur"] else "done"


def lap(c, s):
    return S["category_lap"][c["cat"]] + c["pace"] + ((int(s["id"]) * 7 + c["number"] * 13) % 10) * 0.091


def order(s):
    return sorted(CARS, key=lambda c: lap(c, s))


def fmt_lap(sec):
    return "%d:%06.3f" % (sec // 60, sec % 60)


def driver_name(d):
    return "%s. %s" % (d[1][0], d[2])


def country(iso):
    cid, en, fr = S["countries"][iso]
    return {"id": cid, "name_en": en, "name_fr": fr, "iso_code_3": iso, "external_ids": {"wec_country": int(cid)}}


def session_json(s, now):
    sid = s["id"]
    return {"id": sid, "name_en": s["en"], "name_fr": s["fr"], "type": s["type"], "on_calendar": True,
            "status": {"future": "Scheduled", "live": "Running", "done": "Finished"}[state(s, now)],
            "start_date": ms(s["start"]), "duration_seconds": s["dur"], "race_id": int(s["race"]["id"]),
            "alkamel_session_id": int(sid), "external_ids": {"wec_session": int(sid)}}


def pass_of(r):
    """The season pass that covers the race beside the full one: the Le Mans pass or the season pass without Le Mans."""
    return "lemans" if "Le Mans" in r["name_en"] else "season_no_lm"


def race_json(r, now, laps=False):
    rid, img = r["id"], "@/img/races/%s/" % r["id"]
    d = {"id": rid, "name_en": r["name_en"], "name_fr": r["name_fr"], "city": r["city"], "address": r["address"],
         "phone": r["phone"], "timezone": r["timezone"], "turns": r["turns"], "length_kilometers": r["km"],
         "length_miles": "%.3f" % (float(r["km"]) * 0.621371), "latitude": r["lat"], "longitude": r["lon"],
         "status": "", "is_visible": 1, "on_calendar": True, "season_id": str(r.get("season", YEAR)), "start_date": ms(r["start"]),
         "end_date": ms(r["end"]), "ccast_episode_id": r["episode"], "overview_en": r["overview_en"],
         "overview_fr": r["overview_fr"], "website_url": "@/web/races/" + rid, "web_url": "@/web/races/" + rid,
         "teaser_url": "@/media/teaser/%s.mp4" % rid, "country": country(r["country"]),
         "external_ids": {"wec_race": int(rid)}, "inapppurchase_bundle_id_android": SKU + "live." + rid,
         "inapppurchase_replay_bundle_id_android": SKU + "replay." + rid,
         "allowed_live_packs": [SKU + "live." + rid, SKU + "season_full", SKU + pass_of(r)],
         "allowed_replay_packs": [SKU + "replay." + rid, SKU + "season_full", SKU + pass_of(r)],
         "map_positions_android_x": r["map"][0], "map_positions_android_y": r["map"][1],
         "live_timing_path_image_android_url": "@/track/%s.svg" % rid,
         "track": {"picture_url": img + "track.png", "schema": img + "schema.png"}}
    for k in ("visual", "header", "poster", "countdown_image", "track_image", "small_track_image", "layout",
              "live_timing_image_android"):
        d[k + "_url"] = img + k + ".png"
    rs = r["sessions"][-1]
    if laps and state(rs, now) != "future":
        d["fastest_laps"] = fl = {}
        for cat in CATS:
            c = min((c for c in CARS if c["cat"] == cat["id"]), key=lambda c: lap(c, rs))
            best = lap(c, rs) - 0.35
            fl[str(cat["order_id"])] = [{"category_id": cat["id"], "car_name": "#%d %s" % (c["number"], c["model"]),
                                         "driver_name": driver_name(c["drivers"][0]), "time": fmt_lap(best),
                                         "average_speed": "%.1f" % (float(r["km"]) * 3600 / best), "average_speed_unit": "km/h"}]
    return d


def current(now):
    """The race whose weekend is running or comes next, and its running or next session."""
    r = next((r for r in RACES if r["end"] > now), RACES[-1])
    s = next((s for s in r["sessions"] if s["start"] + s["dur"] > now), r["sessions"][-1])
    return r, s


# ---------------------------------------------------------------- championship points
def season_points(now, races=RACES):
    """car number -> [(points, pole) or None per round of the races (by default this season's)]"""
    res = {c["number"]: [] for c in CARS}
    for r in races:
        rs, q = r["sessions"][-1], r["sessions"][1]
        for cat in CAT:
            cars = [c for c in order(rs) if c["cat"] == cat]
            pole = [c for c in order(q) if c["cat"] == cat][0] if state(q, now) == "done" else None
            for i, c in enumerate(cars):
                res[c["number"]].append((PTS[i] if i < len(PTS) else 0, c is pole) if state(rs, now) == "done" else None)
    return res


def total(pts):
    return sum(p + (1 if pole else 0) for p, pole in filter(None, pts))


def car_standing(c, now):
    sp = season_points(now)
    rank = sorted((x for x in CARS if x["cat"] == c["cat"]), key=lambda x: (-total(sp[x["number"]]), x["number"]))
    return total(sp[c["number"]]), rank.index(c) + 1


def ranking(rt, now, races=RACES):
    sp = season_points(now, races)
    cars = [c for c in CARS if c["cat"] in rt["cats"]]
    rows = []
    if rt["type"] == "Driver":
        for c in cars:
            for d in c["drivers"]:
                rows.append(({"key": d[0], "name": d[1], "surname": d[2], "ecm_driver_id": d[0]}, sp[c["number"]]))
    elif rt["type"] == "Team":
        for c in cars:
            rows.append(({"key": str(c["number"]), "team": TEAMS[c["team"]]["name_id"],
                          "manufacturer": c["brand"][1]}, sp[c["number"]]))
    else:
        for b in sorted({c["brand"][1] for c in cars}):
            per = zip(*[sp[c["number"]] for c in cars if c["brand"][1] == b])
            rows.append(({"key": b, "manufacturer": b}, [max(x, key=lambda p: p[0]) if x[0] else None for x in per]))
    rows.sort(key=lambda row: -total(row[1]))
    out = []
    for i, (row, pts) in enumerate(rows, 1):
        row.update(net_position=i, total_net_points=float(total(pts)), points_by_session=[
            {"session_index": k, "race_points": float(p[0]), "pole_points": int(p[1]), "no_ranking": False,
             "race_points_valid_for_net_points": True} if p else
            {"session_index": k, "race_points": 0.0, "pole_points": 0, "no_ranking": True,
             "race_points_valid_for_net_points": False} for k, p in enumerate(pts, 1)])
        out.append(row)
    return out


# ---------------------------------------------------------------- teams, cars, pilots
def participation(c, rid, now, full=False):
    pts, pos = car_standing(c, now)
    p = {"id": "%s%02d" % (rid, c["number"]), "participant_id": c["participant_id"], "category_id": c["cat"],
         "category_label": CAT[c["cat"]]["name_id"], "tyres": "Michelin", "number": c["number"], "race_id": rid,
         "picture_url": "@/img/cars/%d.png" % c["number"], "custom_car_number_large_url": "@/img/cars/%d/number.png" % c["number"],
         "standing_points": pts, "standing_position": pos}
    if full:
        p.update(car=car_json(c, rid, now, False), team=team_json(TEAMS[c["team"]], rid, now, False), category=CAT[c["cat"]])
    return p


def car_json(c, rid, now, with_part=True):
    d = {"id": c["id"], "model": c["model"], "tyres": "Michelin", "number": c["number"], "category_id": c["cat"],
         "is_hybrid": c["hybrid"], "external_ids": {"wec_car": int(c["id"])},
         "brand": {"id": c["brand"][0], "name_id": c["brand"][1], "external_ids": {"wec_brand": c["brand"][0]}}}
    if with_part:
        d["participation"] = participation(c, rid, now)
    return d


def team_json(t, rid, now, with_cars=True):
    d = {"id": t["id"], "team_id": t["team_id"], "name_id": t["name_id"], "logo_url": "@/img/teams/%s.png" % t["team_id"],
         "web_url": "@/web/teams/" + t["team_id"], "facebook_url": "@/web/facebook/" + t["twitter"],
         "twitter_url": "@/web/twitter/" + t["twitter"], "country": country(t["country"]),
         "external_ids": {"wec_team": int(t["team_id"])}}
    if with_cars:
        d["cars"] = [car_json(c, rid, now) for c in CARS if c["team"] == t["id"]]
    return d


def pilot_json(d, c, now):
    pid = d[0]
    pts, pos = car_standing(c, now)
    return {"id": "9" + pid, "pilot_id": pid, "surname_id": d[1], "last_name_id": d[2],
            "birth_date": calendar.timegm(time.strptime(d[4], "%Y-%m-%d")) * 1000,
            "picture_url": "@/img/drivers/%s.png" % pid, "web_url": "@/web/drivers/" + pid, "facebook_url": "",
            "twitter_url": "", "country": country(d[3]), "standing_position": str(pos), "standing_points": str(pts),
            "external_ids": {"wec_pilot": int(pid)}}


# ---------------------------------------------------------------- live timing
def gap(x, lead, race):
    if x <= 0.0005:
        return ""
    if race and x >= lead:
        n = int(x // lead)
        return "%d Lap%s" % (n, "s" if n > 1 else "")
    return "+%.3f" % x


def live_standing(s, now):
    st, rid = state(s, now), s["race"]["id"]
    el = 0 if st == "future" else min(now - s["start"], s["dur"])
    race, ranks = s["type"] == "Race", []
    if st != "future":
        cars = order(s)
        lead = lap(cars[0], s)
        behind = {c["number"]: (lap(c, s) - lead) * (el / lap(c, s) if race else 1) for c in cars}
        prev, cls = None, {}
        for i, c in enumerate(cars, 1):
            l, b = lap(c, s), behind[c["number"]]
            cls.setdefault(c["cat"], []).append(c)
            first, cprev = cls[c["cat"]][0], cls[c["cat"]][-2] if len(cls[c["cat"]]) > 1 else None
            laps = int(el / l)
            sec = [round(l * f, 3) for f in (0.31, 0.37, 0.32)]
            ranks.append({
                "rank": i, "rank_by_category": len(cls[c["cat"]]), "car_number": c["number"],
                "status": "Run" if st == "live" else "Chk", "current_lap": laps + (st == "live"), "pitstop": laps // 25,
                "best_lap": fmt_lap(l - 0.35), "last_lap": fmt_lap(l + 0.2 * (laps % 3)), "average_time": fmt_lap(l + 0.6),
                "average_laps": str(laps), **{"average_d%d_l%d" % (a, b): fmt_lap(l + 0.2 * (a + b)) for a in (1, 2) for b in (1, 2)},
                "sectors": {str(k): {"current": "%.3f" % (v + 0.1), "best": "%.3f" % v} for k, v in enumerate(sec)},
                "current_sector": int((el % l) / l * 3) if st == "live" else 2, "speed": "%.1f" % (float(s["race"]["km"]) * 3600 / l),
                "current_tyres": "M", "current_pilot": driver_name(c["drivers"][(el // H) % 2]),
                "last_chrono_date": str(ms(s["start"] + el)), "gap": gap(b, lead, race),
                "gap_prev": gap(b - behind[prev["number"]], lead, race) if prev else "",
                "gap_class": gap(b - behind[first["number"]], lead, race),
                "gap_class_prev": gap(b - behind[cprev["number"]], lead, race) if cprev else "",
                "participation": participation(c, rid, now, True)})
            prev = c
    return {"live_standing": {"ranks": ranks, "session": session_json(s, now), "elapsed": el, "race_id": rid,
                              "status": {"future": "off", "live": "green", "done": "Chk"}[st], "safety_car": 0,
                              "weather": "Sunny", "air_temp": "21", "track_temp": "29", "original_timestamp": str(now),
                              "external_ids": {"wec_session": int(s["id"])}}}


def car_positions(s, now):
    st, ranks = state(s, now), []
    el = min(now - s["start"], s["dur"])
    if st != "future":
        for c in order(s):
            l = lap(c, s)
            frac = (el % l) / l if st == "live" else 0.0
            sector = min(int(frac * 3), 2)
            ranks.append({"car_number": c["number"], "category_id": c["cat"], "status": "Run" if st == "live" else "In",
                          "current_lap": int(el / l) + 1, "current_sector": sector, "current_sector_timing": int(frac * l - sector * l / 3),
                          "current_sector_average": round(l / 3, 3),
                          "previous_sector_performance": 97.5 + (c["number"] * 7 + el // 30) % 50 / 10.0})
    return {"live_standing": {"ranks": ranks}}


def start_grid(s, now):
    q = s["race"]["sessions"][1]
    return {"start_grid": {"id": "g" + s["id"], "session_id": s["id"], "alkamel_session_id": int(s["id"]),
                           "race_id": s["race"]["id"], "status": "official", "pole_type": "right",
                           "ranks": [{"rank": i, "car_number": c["number"], "pilot": driver_name(c["drivers"][0]),
                                      "time": round(lap(c, q) - 0.35, 3),
                                      "participation": participation(c, s["race"]["id"], now, True)}
                                     for i, c in enumerate(order(q), 1)]}}


# ---------------------------------------------------------------- c-cast episodes
FORMATS = {"possibleVideoFormats": [{"extension": "mp4", "lookupName": "hd", "profile": "hd", "width": "1280", "widthAsText": "1280",
                                     "height": "720", "eightAsText": "720", "deliveries": [{"order": 1, "url": "@/media/ccast/"}]}],
           "possibleImageFormats": [{"extension": "png", "lookupName": lk, "profile": lk, "deliveries": []} for lk in ("large", "thumb")]}


def clip(eid, t, title, kws, desc="", typ="MONOCAM"):
    name = "E%dV%04d" % (eid // 100, eid % 100)
    # a clip plays its own video (where the players build it from c_cast_url_video) unless it is a stream
    desc = desc or json.dumps({"url_android": "@/media/ccast/%s/%s/%s/%s_hd.mp4" % (name[:3], name[3:6], name[6:9], name)})
    cam = {"id": "cam%d" % eid, "sortIndice": 1, "hdAvailable": True, "available": True, "published": True,
           "video": {"name": name, "availableVideoFormats": [{"lookupName": "hd"}],
                     "videoThumb": {"availableImageFormats": [{"lookupName": "thumb"}]}}}
    return {"id": eid, "status": "Published", "showAsRelatedOnly": False, "relatedEvents": "",
            "tcInDate": utc(t, "%m/%d/%Y"), "tcInTime": utc(t, "%H%M%S00"),
            "evsContent": {"title": title, "type": typ, "recordChannelProfile": "1", "description": desc,
                           "keywordList": [{"type": a, "value": b} for a, b in kws], "detail": {"camList": [cam]},
                           "thumb": {"name": name, "availableImageFormats": [{"lookupName": "thumb"}]}}}


def episode(r, now):
    rs, e = r["sessions"][-1], r["episode"] * 100
    st, t0, events = state(rs, now), rs["start"], []
    if st != "future":
        events.append({"id": e, "status": "Published", "tcInDate": utc(t0, "%m/%d/%Y"), "tcInTime": utc(t0, "%H%M%S00"),
                       "externalContent": {"title": "Race", "type": "SECTION", "keywordList": [], "description": "", "thumb": "", "url": ""}})
        for k, (obj, nature, title, minute) in enumerate(HIGHLIGHTS, 1):
            t = t0 + (minute * 60 if minute > 0 else rs["dur"])
            c = CARS[k % len(CARS)]
            if t <= now:
                events.append(clip(e + k, t, title, [("Objet", obj), ("Nature", nature), ("Car", str(c["number"]))]))
        events.append(clip(e + 20, t0 + 300, "Best of the race", [("Nature", "Homevideo")]))
        if st == "live":
            for k, c in enumerate(CARS[:3]):
                events.append(clip(e + 30 + k, t0, "Onboard #%d" % c["number"], [("StreamType", "Live"), ("Car", str(c["number"]))],
                                   json.dumps({"url_android": "@/media/live/%d/%d.mp4" % (r["episode"], k)})))
        else:
            events.append(clip(e + 40, t0, "Full race replay", [("StreamType", "Replay"), ("Nature", "Replay")],
                               json.dumps({"url_android": "@/media/replay/%d.mp4" % r["episode"]})))
    return {"episode": {"id": r["episode"], "isStream": st == "live", "recordChannelProfile": 1, "recordChannelProfileAsText": 1},
            "defaultValues": FORMATS, "events": events}


# ---------------------------------------------------------------- init
def init_json(now):
    r, s = current(now)
    done = [x for x in RACES if state(x["sessions"][-1], now) == "done"]
    if now >= r["end"] or done and now < (done[-1]["end"] + r["start"]) / 2:
        # the race just run: post-race for a day, then post-event until halfway to the next event, post-season after the last
        r, s = done[-1], done[-1]["sessions"][-1]
        mode = 6 if now < r["end"] + 24 * H else 5 if r is RACES[-1] else 4
    else:
        # before the event: pre-event; on its weekend: the mode of the session running or run last
        s = ([x for x in r["sessions"] if x["start"] <= now] or [s])[-1]
        mode = 0 if now < r["start"] else {"Free practice": 1, "qualification": 2, "Race": 3}[s["type"]]
        if s["type"] == "qualification" and state(s, now) == "done":
            s = r["sessions"][-1]  # pre-race: the session to come is the race
    st = state(s, now)
    return {"init": {
        "season_id": YEAR, "current_time": now, "is_live": int(st == "live"), "app_mode": mode,
        "live_status": "timing_video" if st == "live" else "", "race": race_json(r, now), "session": session_json(s, now),
        "categories": CATS, "tyres": [{"symbol": "M", "name": "Michelin", "logo_url": "@/img/tyres/michelin.png"}],
        "inapppurchase_fullseason_bundle_id_android": SKU + "season_full",
        "inapppurchase_fullseason_without_lemans_bundle_id_android": SKU + "season_no_lm",
        "inapppurchase_lemans_bundle_id_android": SKU + "lemans", "bug_report_email": "bugs@stub.invalid",
        "recovery_password_url": "@/nsapi/api/1/users/_/reset_password", "wec_token": "stub-wec-token",
        "cgu_wec": "@/web/terms", "is_radio_active": True, "radio": {"url_en": "@/radio/stream.mp3", "url_fr": "@/radio/stream.mp3"},
        "sponsoring": {"action_bar_redirect_url_smartphone": "@/web/sponsor", "action_bar_redirect_url_tablette": "@/web/sponsor",
                       "action_bar_imag_url_smartphone": "@/img/sponsor/phone.png", "action_bar_image_url_tablette": "@/img/sponsor/tablet.png"},
        "inappurchase_video_url": "@/media/iap.mp4", "video_calendar": "@/media/calendar.mp4",
        "grid_start": "official" if state(r["sessions"][1], now) == "done" and state(r["sessions"][-1], now) != "done" else "no",
        "token_akamai_android": "00112233445566778899aabbccddeeff", "best_highlights": r["episode"],
        "ccast": {"c_cast_url_video": "@/media/ccast/", "c_cast_url_thumbs": "@/img/ccast/",
                  "c_cast_api_en": "@/ccast/api/en", "c_cast_api_fr": "@/ccast/api/fr"},
        "replay_available": int(r in done), "replay_ccast_episode_id": r["episode"] if r in done else -1,
        "right_corner_advert": "sponsor" if st == "live" else "DFP", "wec_season_end_url": "@/web/season-end", "zapar_enabled": True,
        "geoblocking_enabled": False, "tv_rights_strings_en": "Live video is not available in your country.",
        "tv_rights_strings_fr": "La video en direct n'est pas disponible dans votre pays.",
        "display_video_home_page": True, "video_home_page": dict(display_video_title_home_page="true", **{
            k + lg: v for lg in ("en", "fr") for k, v in (("youtube_video_title_", "Season preview"),
            ("youtube_video_url_", "@/media/videos/preview"), ("youtube_video_picture_miniature_url_", "@/img/home/preview.png"))})}}


# ---------------------------------------------------------------- content lists
def hours(h):
    return ms(T0 + h * H)


def page(items, p, l):
    p, l = int(p), int(l)
    return items if l <= 0 else items[max(p, 0) * l:(max(p, 0) + 1) * l]


def filters(spec):
    """'teams:31,32/pilots:-1' -> {'teams': {'31', '32'}} (-1 = no filter on that group)"""
    out = {}
    for part in spec.split("/"):
        k, _, v = part.partition(":")
        ids = {x for x in v.split(",") if x and x != "-1"}
        if ids:
            out[k] = ids
    return out


def matches(item, flt):
    return not flt or any(ids & set(item.get(k, [])) for k, ids in flt.items())


def news_json(n, fr):
    nid = n["id"]
    return {"id": nid, "title": n["title_fr" if fr else "title_en"], "content": n["content_fr" if fr else "content_en"],
            "picture_small_url": "@/img/news/%s/small.png" % nid, "picture_large_url": "@/img/news/%s/large.png" % nid,
            "publication_date": hours(n["h"]), "creation_date": utc(T0 + n["h"] * H, "%Y-%m-%dT%H:%M:%SZ"),
            "last_modification_date": hours(n["h"]), "end_publish_date": "", "copyright": "Racing Series",
            "order_id": 0, "version": 1, "lang_id": "fr" if fr else "en", "status_id": "published",
            "share_url": "@/web/news/" + nid, "external_ids": {"wec_news": int(nid)}}


def media_json(m):
    mid, video = m["id"], m["type"] == "video"
    return {"id": mid, "title": m["title"], "type": m["type"], "media_type_id": 2 if video else 1,
            "publication_date": hours(m["h"]), "url": "@/media/videos/%d" % mid if video else "@/img/pictures/%d.png" % mid,
            "thumbnail_url": "@/img/medias/%d.png" % mid, "share_url": "@/web/medias/%d" % mid,
            "external_ids": {"wec_picture": mid}, "tags_teams_ids": m["teams"], "tags_pilots_ids": m["pilots"],
            "tags_participations_ids": m["participations"]}


def medias(kind=None, flt=None):
    items = sorted(C["medias"], key=lambda m: m["h"], reverse=True)
    return [media_json(m) for m in items if (kind is None or m["type"] == kind) and matches(m, flt or {})]


def social_json(p):
    pid, (name, handle), avatar = p["id"], p["from"], "@/img/avatars/%s.png" % p["from"][1]
    d = {"content_type": p["content_type"], "id": pid, "date": hours(p["h"]), "link": "@/web/social/" + pid}
    imgs = ["@/img/social/%s/%d.png" % (pid, i) for i in range(p["image"])]
    if p["content_type"] == "instagram":
        d.update(type="image", caption={"text": p["message"]},
                 **{"from": {"username": handle, "full_name": name, "profile_picture": avatar}},
                 images={"standard_resolution": {"url": imgs[0] if imgs else "", "width": 640, "height": 640}})
    else:
        d.update(type="photo" if imgs else "status", message=p["message"], **{
            "from": {"name": name, "id": handle, "avatar_url": avatar}, p["content_type"] + "_id": pid})
        if imgs:
            d["image"] = imgs[0] if len(imgs) == 1 else imgs
    return d


def pages(ps):
    for p in ps:
        img = "@/img/pages/%d.png" % p["id"]
        p.setdefault("thumb_en", img)
        p.setdefault("thumb_fr", img)
        p.setdefault("picture", img)
        pages(p.get("children", []))
    return ps


pages(C["pages"])


def products(lang):
    out = [(k, en, fr, price, "season") for k, en, fr, price in S["products"]]
    for r in RACES:
        out += [("live." + r["id"], "Live pass - " + r["name_en"], "Pass live - " + r["name_fr"], "9.99", "live"),
                ("replay." + r["id"], "Replay pass - " + r["name_en"], "Pass replay - " + r["name_fr"], "4.99", "replay")]
    return [{"id": "p-" + k, "android_product_id": SKU + k, "ios_product_id": "ios." + SKU + k, "name_en": en, "name_fr": fr,
             "name": fr if lang == "fr" else en, "type": t, "price_in_euros": price, "platforms": ["android", "ios"],
             "default_locale": "en", "wec_product_id": k} for k, en, fr, price, t in out]


# ---------------------------------------------------------------- stored state (accounts, purchases)
STATE_DIR = os.environ.get("STUB_STATE_DIR") or tempfile.mkdtemp(prefix="andwec-stub-")
STATE_FILE = os.path.join(STATE_DIR, "state.json")
LOCK = threading.RLock()
try:
    with open(STATE_FILE, encoding="utf-8") as _f:
        STATE = json.load(_f)
except (OSError, ValueError):
    STATE = {"users": {}, "purchases": {}, "helpdesk": []}


def save():
    os.makedirs(STATE_DIR, exist_ok=True)
    with open(STATE_FILE + ".tmp", "w", encoding="utf-8") as f:
        json.dump(STATE, f, indent=1)
    os.replace(STATE_FILE + ".tmp", STATE_FILE)


def pw_hash(salt, pw):
    return hashlib.sha256((salt + pw).encode()).hexdigest()


def user_json(u):
    pub = {k: v for k, v in u.items() if k not in ("salt", "pw", "metadata")}
    pub.update(__v=0, tenant_id="andwec", visibility="everybody", nb_photo=0, fk_tag_id="",
               metadata=[{"id": "%s-%s" % (u["id"], k), "key": k, "value": v} for k, v in u["metadata"].items()])
    return {"user": pub}


def find_user(email=None, nickname=None):
    for u in STATE["users"].values():
        if (email and u["email"].lower() == email.lower()) or (nickname and u["nickname"].lower() == nickname.lower()):
            return u
    return None


EMAIL_RE = re.compile(r"[^@\s/]+@[^@\s/]+\.[^@\s/]+$")
ERR = lambda code, msg: (code, {"error": msg})


# ---------------------------------------------------------------- twitter
TW_USERS = {sn: {"id": i, "id_str": str(i), "name": n, "screen_name": sn, "profile_image_url": "@/img/avatars/%s.png" % sn,
                 "profile_image_url_https": "@/img/avatars/%s.png" % sn} for sn, (i, n) in C["tweet_users"].items()}


def new_tweet(tid, sn, t, text, **extra):
    tags = [{"text": m.group(1), "indices": [m.start(), m.end()]} for m in re.finditer(r"#(\w+)", text)]
    d = {"id": tid, "id_str": str(tid), "text": text, "created_at": utc(t, "%a %b %d %H:%M:%S +0000 %Y"),
         "user": TW_USERS[sn], "retweet_count": tid % 7, "favorite_count": tid % 11, "favorited": False, "retweeted": False,
         "entities": {"hashtags": tags, "urls": [], "user_mentions": []}}
    d.update(extra)
    return d


TWEETS = {t[0]: new_tweet(t[0], t[1], T0 + t[2] * H, t[3]) for t in C["tweets"]}


def timeline(items, q):
    items = sorted(items, key=lambda t: -t["id"])
    if q.get("max_id"):
        items = [t for t in items if t["id"] <= int(q.get("max_id"))]
    if q.get("since_id"):
        items = [t for t in items if t["id"] > int(q.get("since_id"))]
    return items[:min(int(q.get("count") or 20), 200)]


def tweet_or_404(tid):
    t = TWEETS.get(int(tid)) if str(tid).isdigit() else None
    return t, (404, {"errors": [{"code": 144, "message": "No status found with that ID."}]})


# ---------------------------------------------------------------- routing
ROUTES = []


def route(pattern, methods=("GET",)):
    def deco(fn):
        ROUTES.append((re.compile(pattern + "$"), methods, fn))
        return fn
    return deco


P = "/pipeline/"
PG = r"p(-?\d+)/l(-?\d+)"


@route(P + "init")
def r_init(q):
    return 200, init_json(q.now)


@route(P + r"races/_/only_visible_races")
def r_races(q):
    rs = [race_json(r, q.now, True) for r in RACES + PAST]
    return 200, {"delay_ms": 0, "total": len(rs), "count": len(rs), "races": rs}


@route(P + r"races/(\w+)/sessions")
def r_sessions(q, rid):
    if rid not in RACE:
        return ERR(404, "race not found")
    ss = [session_json(s, q.now) for s in RACE[rid]["sessions"]]
    return 200, {"sessions": ss, "session": {"sessions": ss}}


@route(P + r"races/(\w+)/teams_and_cars")
def r_teams(q, rid):
    if rid not in RACE:
        return ERR(404, "race not found")
    ts = [team_json(t, rid, q.now) for t in TEAMS.values()]
    return 200, {"delay_ms": 0, "total": len(ts), "count": len(ts), "teams": ts}


@route(P + r"races/(\w+)/pilots_by_car_number/(-?\d+)")
def r_pilots(q, rid, num):
    if rid not in RACE:
        return ERR(404, "race not found")
    ps = [{"pilot": pilot_json(d, c, q.now)} for c in CARS if c["number"] == int(num) for d in c["drivers"]]
    return 200, {"delay_ms": 0, "total": len(ps), "count": len(ps), "pilots": ps}


@route(P + r"live_standings/(\w+)(/live)?")
def r_live(q, sid, live):
    if sid not in SESS:
        return ERR(404, "session not found")
    return 200, (car_positions if live else live_standing)(SESS[sid], q.now)


@route(P + r"start_grids/(\w+)")
def r_grid(q, sid):
    s = SESS.get(sid)
    if not s or s["type"] != "Race" or state(s["race"]["sessions"][1], q.now) != "done":
        return ERR(404, "no start grid for this session")
    return 200, start_grid(s, q.now)


def season_races(year):
    """The races of the season named by a year parameter (empty: this season); none for a season not held."""
    return RACES if year in ("", None, str(YEAR)) else [r for r in PAST if str(r["season"]) == year]


@route(P + "ecm/rankingtypes")
def r_rtypes(q):
    if not season_races(q.get("year")):
        return 200, []
    return 200, [{k: v for k, v in rt.items() if k != "cats"} for rt in S["ranking_types"]]


@route(P + "ecm/ranking")
def r_ranking(q):
    rt = next((rt for rt in S["ranking_types"] if str(rt["id"]) == q.get("type")), None)
    races = season_races(q.get("year")) if q.get("year") else []
    if not rt or not races:
        return 200, {"championship": {"sessions": []}, "classification": []}
    sessions = [{"session_index": k, "event_name": "Round %d %s" % (k, r["name_en"].split(" of ")[-1]), "session_name": "Race"}
                for k, r in enumerate(races, 1)]
    return 200, {"championship": {"id": 1, "season": int(q.get("year")), "sessions": sessions},
                 "classification": ranking(rt, q.now, races)}


@route(P + "ecm/driverPodium")
def r_podium(q):
    lines = []
    for rt in S["ranking_types"]:
        if rt["type"] == "Driver":
            for row in ranking(rt, q.now):
                if row["ecm_driver_id"] == q.get("driver"):
                    c = next(c for c in CARS if any(d[0] == row["key"] for d in c["drivers"]))
                    t = TEAMS[c["team"]]
                    lines.append({"year": YEAR, "championship": 1, "season_id": YEAR, "position": row["net_position"],
                                  "ranking_id": rt["id"], "ranking_en": rt["title"], "ranking_fr": rt["title_fr"],
                                  "team_id": int(t["team_id"]), "team_name": t["name_id"], "team_logo": "@/img/teams/%s.png" % t["team_id"]})
    return 200, {"lines": lines}


@route(P + "ecm/content")
def r_pages(q):
    return 200, C["pages"]


@route(P + "ecm/partners")
def r_partners(q):
    return 200, [{"id": i, "name": n, "category": cat, "logo": "@/img/partners/%d.png" % i, "website": "@/web/partners/%d" % i}
                 for i, n, cat in C["partners"]]


def listing(key, items, p, l):
    return 200, {"delay_ms": 0, "total": len(items), "count": len(page(items, p, l)), key: page(items, p, l)}


@route(P + r"(medias|videos|pictures)/_/pages/" + PG)
def r_medias(q, kind, p, l):
    return listing(kind, medias(None if kind == "medias" else kind[:-1]), p, l)


@route(P + r"(videos|pictures)/_/filter/(teams:[-\d,]+/pilots:[-\d,]+/participations:[-\d,]+)/" + PG)
def r_vp_filter(q, kind, spec, p, l):
    return listing(kind, medias(kind[:-1], filters(spec)), p, l)


@route(P + r"(teams|drivers|cars)/(\w+)/medias/" + PG)
def r_medias_of(q, kind, oid, p, l):
    key = {"teams": "teams", "drivers": "pilots", "cars": "participations"}[kind]
    return listing("medias", medias(None, {key: {oid}}), p, l)


@route(P + r"news/_/(?:pages|filter/(teams:[-\d,]+/pilots:[-\d,]+/categories:[-\d,]+/cars:[-\d,]+))/" + PG)
def r_news(q, spec, p, l):
    flt = filters(spec or "")
    items = [news_json(n, q.get("lang") == "fr") for n in sorted(C["news"], key=lambda n: n["h"], reverse=True)
             if matches(n, flt)]
    return listing("news", items, p, l)


@route(P + "presentations")
def r_presentations(q):
    return 200, {"presentations": [dict(n, picture_small_url="@/img/presentations/%s.png" % n["id"],
                                        picture_large_url="@/img/presentations/%s.png" % n["id"],
                                        share_url="@/web/presentations/" + n["id"]) for n in C["presentations"]]}


@route(P + "social/_/pages/" + PG)
def r_social(q, p, l):
    f = q.get("filter") or ""
    items = [social_json(x) for x in sorted(C["social"], key=lambda x: x["h"], reverse=True)
             if f in ("", "all") or x["content_type"] == f]
    return 200, {"posts": page(items, p, l), "count": len(page(items, p, l)), "total": len(items), "delay_ms": 0}


@route(r"/ccast/api/(en|fr)/(-?\d+)\.json")
def r_episode(q, lang, eid):
    r = next((r for r in RACES + PAST if r["episode"] == int(eid)), None)
    return (200, episode(r, q.now)) if r else ERR(404, "episode not found")


# -- user / product API
N = r"/nsapi/api/1/"


@route(N + r"applications/_/check_version/([^/]+)/(\w+)/(\w*)")
def r_version(q, bundle, platform, lang):
    return 200, {"application": dict(VERSION, platform=platform, bundle=bundle, update_url="@/web/update/" + bundle)}


@route(N + r"users/_/(email|nickname)_not_already_used/(.+)")
def r_free(q, what, value):
    return 200, {what + "_not_already_used": 0 if find_user(**{what: unquote(value)}) else 1}


@route(N + r"users/_/subscribe", ("POST",))
def r_subscribe(q):
    email, pw, nick = q.get("email") or "", q.get("password") or "", q.get("nickname") or ""
    if not EMAIL_RE.match(email) or len(pw) < 4:
        return ERR(400, "a valid email and a password of 4 characters or more are required")
    with LOCK:
        if find_user(email=email):
            return ERR(409, "email already used")
        if nick and find_user(nickname=nick):
            return ERR(409, "nickname already used")
        uid, salt = uuid.uuid4().hex[:24], uuid.uuid4().hex
        u = {"id": uid, "email": email, "nickname": nick, "first_name": q.get("first_name") or "",
             "last_name": q.get("last_name") or "", "country": q.get("country") or "", "created_at": int(time.time() * 1000),
             "nb_connexion": 0, "salt": salt, "pw": pw_hash(salt, pw), "metadata": {}}
        for k in ("birth_date", "gender"):
            if q.get(k):
                u["metadata"][k] = q.get(k)
        STATE["users"][uid] = u
        save()
        return 200, user_json(u)


@route(N + r"users/_/login_by_email", ("POST",))
def r_login(q):
    with LOCK:
        u = find_user(email=q.get("email") or "")
        if not u or u["pw"] != pw_hash(u["salt"], q.get("password") or ""):
            return ERR(401, "invalid email or password")
        u["nb_connexion"] += 1
        save()
        return 200, user_json(u)


@route(N + r"users/_/logout")
def r_logout(q):
    return 200, {"status": "ok"}


@route(N + r"users/_/update_my_metadatas", ("POST",))
def r_meta(q):
    with LOCK:
        u = q.user()
        if not u:
            return ERR(401, "not logged in")
        for k, v in q.params.items():
            m = re.match(r"metadata\[(.+)\]$", k)
            if m:
                u["metadata"][m.group(1)] = v
        save()
        return 200, user_json(u)


@route(N + r"users/_/reset_password", ("POST",))
def r_reset(q):
    email = (q.json or {}).get("email") or q.get("email") or ""
    if not EMAIL_RE.match(email):
        return 400, {"status": "error", "error": "a valid email is required"}
    return 200, {"status": "ok"}


@route(N + r"products/_/available_products/(\w+)/(\w*)")
def r_available(q, platform, lang):
    return 200, {"products": [p for p in products(lang) if platform in p["platforms"]]}


@route(N + r"products/_/my_products/(\w+)/(\w*)")
def r_mine(q, platform, lang):
    u = q.user()
    if not u:
        return ERR(401, "not logged in")
    have = {x["product_id"] for x in STATE["purchases"].get(u["id"], []) if x["platform"] == platform}
    return 200, {"products": [p for p in products(lang) if p["id"] in have]}


@route(N + r"products/_/purchase/([^/]+)", ("POST",))
def r_purchase(q, pid):
    with LOCK:
        u = q.user()
        if not u:
            return ERR(401, "not logged in")
        prod = next((p for p in products("en") if p["id"] == pid), None)
        if not prod:
            return ERR(404, "unknown product")
        if not q.get("token") or q.get("platform") not in prod["platforms"]:
            return ERR(400, "token and platform are required")
        STATE["purchases"].setdefault(u["id"], []).append(
            {"product_id": pid, "token": q.get("token"), "platform": q.get("platform"), "date": int(time.time() * 1000)})
        save()
        return 200, {"status": "ok", "product": prod}


@route(r"/faye/my_credentials")
def r_faye(q):
    u = q.user()
    return (200, {"credentials": {"app_id": "andwec-stub", "key": hashlib.sha1(u["id"].encode()).hexdigest()}}) if u \
        else ERR(401, "not logged in")


@route(r"/helpdesk/api/v2/requests\.json", ("POST",))
def r_helpdesk(q):
    req = (q.json or {}).get("request") or {}
    if not req.get("subject") or not (req.get("comment") or {}).get("body"):
        return 422, {"error": "RecordInvalid", "description": "subject and comment body are required"}
    with LOCK:
        item = {"id": len(STATE["helpdesk"]) + 1, "subject": req["subject"], "description": req["comment"]["body"],
                "requester": req.get("requester") or {}, "status": "new", "created_at": utc(q.now, "%Y-%m-%dT%H:%M:%SZ")}
        STATE["helpdesk"].append(item)
        save()
    return 201, {"request": item}


@route(r"/helpdesk/api/v2/requests/open\.json")
def r_helpdesk_open(q):
    return 200, {"requests": [r for r in STATE["helpdesk"] if r["status"] in ("new", "open")]}


# -- other hosts
@route(r"/akamai/time")
def r_time(q):
    return 200, "text/plain", str(q.now).encode()


@route(r"/ads/wec_banners\.json")
def r_ads(q):
    return 200, {"ads_configuration": {lang: {kind: [{"image_url": "@/img/ads/%s/%s%d.png" % (lang, kind, i), "cta_url": "@/web/ads/%d" % i}
                                                     for i in (1, 2)] for kind in ("phone_urls", "tablet_urls")}
                                       for lang in ("en", "fr")}}


# -- twitter API 1.1
TWP = r"/twitter/(?:1\.1/)?"


@route(TWP + r"statuses/(user|home)_timeline\.json")
def r_tw_timeline(q, which):
    items = list(TWEETS.values())
    sn = q.get("screen_name")
    if which == "user" and (sn or q.get("user_id")):
        items = [t for t in items if t["user"]["screen_name"].lower() == (sn or "").lower() or t["user"]["id_str"] == q.get("user_id")]
    return 200, timeline(items, q)


@route(TWP + r"search/tweets\.json")
def r_tw_search(q):
    terms = (q.get("q") or "").lower().split()
    def hit(t, w):
        if w.startswith("from:"):
            return t["user"]["screen_name"].lower() == w[5:].lstrip("@")
        return w.lstrip("#@") in (t["text"] + " " + t["user"]["screen_name"]).lower()
    items = timeline([t for t in TWEETS.values() if terms and all(hit(t, w) for w in terms)], q)
    return 200, {"statuses": items, "search_metadata": {"count": len(items), "query": q.get("q") or ""}}


@route(TWP + r"statuses/show(?:/(\d+))?\.json")
def r_tw_show(q, tid):
    t, err = tweet_or_404(tid or q.get("id"))
    return (200, t) if t else err


@route(TWP + r"statuses/lookup\.json", ("GET", "POST"))
def r_tw_lookup(q):
    return 200, [TWEETS[int(i)] for i in (q.get("id") or "").split(",") if i.isdigit() and int(i) in TWEETS]


@route(TWP + r"favorites/(create|destroy)\.json", ("POST",))
def r_tw_fav(q, op):
    with LOCK:
        t, err = tweet_or_404(q.get("id"))
        if not t:
            return err
        if t["favorited"] == (op == "create"):
            return 403, {"errors": [{"code": 139, "message": "Already done: favorite %s." % op}]}
        t["favorited"] = op == "create"
        t["favorite_count"] += 1 if t["favorited"] else -1
        return 200, t


@route(TWP + r"statuses/(retweet|unretweet)/(\d+)\.json", ("POST",))
def r_tw_rt(q, op, tid):
    with LOCK:
        t, err = tweet_or_404(tid)
        if not t:
            return err
        if t["retweeted"] == (op == "retweet"):
            return 403, {"errors": [{"code": 327, "message": "Already done: %s." % op}]}
        t["retweeted"] = op == "retweet"
        t["retweet_count"] += 1 if t["retweeted"] else -1
        mine = [k for k, v in TWEETS.items() if v.get("retweeted_status", {}).get("id") == t["id"]]
        for k in mine:
            del TWEETS[k]
        if op == "unretweet":
            return 200, t
        rt = new_tweet(max(TWEETS) + 1, "you", q.now, "RT @%s: %s" % (t["user"]["screen_name"], t["text"]),
                       retweeted_status=t, retweeted=True)
        TWEETS[rt["id"]] = rt
        return 200, rt


@route(r"/twitter/oauth2/token", ("POST",))
def r_tw_token(q):
    return 200, {"token_type": "bearer", "access_token": "stub-bearer-" + uuid.uuid4().hex}


@route(TWP + r"guest/activate\.json", ("POST",))
def r_tw_guest(q):
    return 200, {"guest_token": str(uuid.uuid4().int >> 70)}


# -- binary stand-ins
def png(w=320, h=160, rgb=(0x45, 0x5A, 0x64)):
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data) & 0xFFFFFFFF)
    raw = (b"\x00" + bytes(rgb) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def wav(seconds=1, rate=8000):
    data = b"\x80" * (rate * seconds)
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate, 1, 8)
            + b"data" + struct.pack("<I", len(data)) + data)


PNG, WAV = png(), wav()
TRACK_SVG = ('<svg xmlns="http://www.w3.org/2000/svg" width="1000" height="500" viewBox="0 0 1000 500" fill="none" '
             'stroke="#FFFFFF" stroke-width="8"><path d="M300 450 L700 450"/><path d="M200 400 L800 400"/>'
             '<path d="M800 400 C1000 400 1000 100 800 100 L500 100"/><path d="M500 100 L200 100 C0 100 0 400 200 400"/></svg>').encode()


@route(r"/img/.*")
def r_img(q):
    return 200, "image/png", PNG


@route(r"/(?:media/.*|radio/stream\.mp3)")
def r_media(q):
    return 200, "audio/wav", WAV


@route(r"/track/(\w+)\.svg")
def r_track(q, rid):
    return (200, "image/svg+xml", TRACK_SVG) if rid in RACE else ERR(404, "no track")


@route(r"/((?:web|pages|clock|social)/.*)")
def r_web(q, name):
    title = re.sub(r"[^\w /.-]", "", name) or "page"
    return 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head>"
                                              "<body><h1>%s</h1><p>Page served by the local stub server.</p></body></html>"
                                              % (title, title)).encode()


# the server's clock, moved by tests to reach the other phases of the season: POST /_test/clock?offset=<seconds>
# (t0: the time the season's dates count from)
CLOCK = {"offset": 0}


@route(r"/_test/clock", ("POST",))
def r_clock(q):
    CLOCK["offset"] = int(q.get("offset", "0"))
    return 200, {"offset": CLOCK["offset"], "now": int(time.time()) + CLOCK["offset"], "t0": T0}


# the versions the version check answers, set by tests: POST /_test/version?current_version=<n>&min_version=<n>
VERSION = {"current_version": 980, "min_version": 900}


@route(r"/_test/version", ("POST",))
def r_test_version(q):
    VERSION.update({k: int(q.get(k, v)) for k, v in (("current_version", 980), ("min_version", 900))})
    return 200, VERSION


# ---------------------------------------------------------------- HTTP plumbing
class Req:
    def __init__(self, params, js, headers):
        self.params, self.json, self.headers, self.now = params, js, headers, int(time.time()) + CLOCK["offset"]

    def get(self, k, default=None):
        return self.params.get(k, default)

    def user(self):
        """The caller's account, named by the x-api-user-id header the app sends when logged in."""
        return STATE["users"].get(self.headers.get("x-api-user-id") or "")


def subst(o, base):
    if isinstance(o, str):
        return o.replace("@/", base + "/")
    if isinstance(o, list):
        return [subst(x, base) for x in o]
    if isinstance(o, dict):
        return {k: subst(v, base) for k, v in o.items()}
    return o


class Handler(BaseHTTPRequestHandler):
    server_version = "AndwecStub/1.0"

    def do_GET(self):
        self.serve("GET")

    def do_POST(self):
        self.serve("POST")

    def serve(self, method):
        u = urlsplit(self.path)
        params = {k: v[-1] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        js = None
        if body and "json" in (self.headers.get("Content-Type") or ""):
            try:
                js = json.loads(body)
            except ValueError:
                js = None
        elif body:
            params.update({k: v[-1] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()})
        base = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % PORT)
        res = ERR(404, "not found: " + u.path)
        for rx, methods, fn in ROUTES:
            m = rx.match(u.path)
            if m:
                try:
                    res = fn(Req(params, js, self.headers), *m.groups()) if method in methods else ERR(405, "method not allowed")
                except Exception as e:  # report, keep serving
                    self.log_error("%r", e)
                    res = ERR(500, repr(e))
                break
        status, ctype, data = res if len(res) == 3 else (res[0], "application/json; charset=utf-8",
                                                         json.dumps(subst(res[1], base)).encode())
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        self.wfile.write(data)


PORT = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("STUB_SERVER_PORT") or 18765)

if __name__ == "__main__":
    srv = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    sys.stderr.write("stub server on http://127.0.0.1:%d/ (state in %s)\n" % (PORT, STATE_DIR))
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
