#!/usr/bin/env python3
"""Stand-in for the MMUNi backend (the app's REST server, which can't be had here).

A small working replacement, Python standard library only: it keeps members, points, playlists,
enrolments, tutorials, comments, questions, answers and votes in memory, starts from
backend-data.json beside this file, and computes every answer from that state with the JSON shapes
that the app's rest/response classes read. Members sign in with the Facebook stand-in's token and
are then known by the app token they get back. Usage: python3 backend.py [port]
"""
import datetime
import json
import os
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "backend-data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
SETTINGS = DATA["settings"]
LOCK = threading.Lock()
TOKENS = {}      # app token -> member id
REWARDS = {}     # (member id, day) -> rewards given that day


def now():
    return datetime.datetime.now().strftime("%Y-%m-%d %H:%M")


def find(kind, item_id):
    return next((item for item in DATA[kind] if item["id"] == item_id), None)


def next_id(kind):
    return max((item["id"] for item in DATA[kind]), default=0) + 1


def page_of(items, page, size):
    last = max(1, -(-len(items) // size))
    return {"data": items[(page - 1) * size:page * size], "meta": {"current_page": page, "last_page": last}}


def enrolled(member, playlist):
    return any(e["member_id"] == member["id"] and e["playlist_id"] == playlist["id"] for e in DATA["enrolls"])


def member_json(m):
    own = [p for p in DATA["playlists"] if p["author_id"] == m["id"]]
    students = sum(1 for e in DATA["enrolls"] if any(p["id"] == e["playlist_id"] for p in own))
    return {"id": m["id"], "name": m["name"], "avatar": m["avatar"], "biography": m.get("biography"),
            "amount": m["amount"], "student_enroll": students, "course_total": len(own)}


def language_json(language_id):
    return dict(find("languages", language_id))


def comment_json(c):
    return {"id": c["id"], "comment": c["comment"], "created_at": c["created_at"],
            "commented_by": member_json(find("members", c["member_id"]))}


def tutorial_json(t):
    comments = [comment_json(c) for c in DATA["comments"] if c["tutorial_id"] == t["id"]]
    return {"id": t["id"], "title": t["title"], "description": t["description"], "type": t["type"],
            "video": t["video"], "is_private": t["is_private"], "comment_count": len(comments),
            "comments": comments}


def playlist_json(p, member):
    return {"id": p["id"], "name": p["name"], "image": p["image"], "description": p["description"],
            "price": p["price"], "enroll": enrolled(member, p), "language": language_json(p["language_id"]),
            "author": member_json(find("members", p["author_id"])),
            "tutorial": [tutorial_json(t) for t in DATA["tutorials"] if t["playlist_id"] == p["id"]]}


def field_json(fd):
    return {"id": fd["id"], "title": fd["title"], "language": [language_json(i) for i in fd["languages"]]}


def answer_json(a):
    return {"id": a["id"], "description": a["description"], "created_at": a["created_at"],
            "answered_by": member_json(find("members", a["member_id"]))}


def question_json(q):
    votes = [v for v in DATA["votes"] if v["question_id"] == q["id"]]
    answers = [answer_json(a) for a in DATA["answers"] if a["question_id"] == q["id"]]
    return {"id": q["id"], "title": q["title"], "tags": q["tags"], "description": q["description"],
            "field": field_json(find("fields", q["field_id"])),
            "vote_up": sum(1 for v in votes if v["status"] == "Up"),
            "vote_down": sum(1 for v in votes if v["status"] == "Down"),
            "answer_count": len(answers), "asked_by": member_json(find("members", q["member_id"])),
            "created_at": q["created_at"], "answers": answers}


def has_tag(tags, tag):
    return tag.strip().lower() in [t.strip().lower() for t in tags.split(",")]


def status(ok, message, **extra):
    return dict(status=ok, message=message, **extra)


def sign_in(form):
    token = form.get("access_token", "")
    if not token.startswith("fb-") or len(token) < 4:
        return 401, {"message": "Unknown Facebook token"}
    account = token[3:]
    member = next((m for m in DATA["members"] if m.get("facebook") == account), None)
    if member is None:
        member = {"id": next_id("members"), "name": account, "avatar": "", "biography": None,
                  "amount": SETTINGS["starting_points"], "facebook": account}
        DATA["members"].append(member)
    app_token = secrets.token_hex(16)
    TOKENS[app_token] = member["id"]
    return 200, {"token_type": "Bearer", "expires_in": 86400, "access_token": app_token,
                 "refresh_token": secrets.token_hex(16)}


def reward(me):
    key = (me["id"], datetime.date.today())
    if REWARDS.get(key, 0) >= SETTINGS["daily_rewards"]:
        return status(False, "Today's allowance of rewards is used up")
    REWARDS[key] = REWARDS.get(key, 0) + 1
    me["amount"] += SETTINGS["reward_points"]
    return status(True, "You get %d points" % SETTINGS["reward_points"])


def enroll(me, playlist):
    if enrolled(me, playlist):
        return status(False, "You have already enrolled in this playlist")
    if me["amount"] < playlist["price"]:
        return status(False, "You don't have enough points")
    me["amount"] -= playlist["price"]
    DATA["enrolls"].append({"member_id": me["id"], "playlist_id": playlist["id"]})
    return status(True, "Enrolled")


def my_vote(me, question_id):
    return next((v for v in DATA["votes"] if v["member_id"] == me["id"] and v["question_id"] == question_id), None)


def vote(me, question, choice):
    if choice not in ("Up", "Down"):
        return status(False, "A vote is Up or Down", data=None)
    mine = my_vote(me, question["id"])
    if mine is not None:
        return status(False, "You have already voted", data=mine)
    mine = {"id": next_id("votes"), "member_id": me["id"], "question_id": question["id"], "status": choice}
    DATA["votes"].append(mine)
    return status(True, "Voted", data=mine)


def add(kind, item, message):
    item["id"] = next_id(kind)
    item["created_at"] = now()
    DATA[kind].append(item)
    return status(True, message)


def route(method, path, query, form, me):
    """Answers one call of the signed-in member `me` as (HTTP status, JSON body)."""
    page = int(query.get("page", "1"))
    size = SETTINGS["page_size"]
    parts = path.strip("/").split("/")[1:]  # after "api"
    if method == "GET" and parts == ["member"]:
        return 200, status(True, "", data=member_json(me))
    if method == "POST" and parts == ["member"]:
        if not form.get("name", "").strip():
            return 200, status(False, "Name is required")
        me["name"], me["biography"] = form["name"].strip(), form.get("biography", "").strip() or None
        return 200, status(True, "Profile saved")
    if method == "POST" and parts == ["ads-reward"]:
        return 200, reward(me)
    if method == "GET" and parts == ["home"]:
        return 200, {"language": DATA["languages"], "field": [field_json(fd) for fd in DATA["fields"]]}
    if method == "GET" and parts == ["projects"]:
        return 200, {"data": [dict(pl, total=len(pl["projects"])) for pl in DATA["project_languages"]]}
    if method == "GET" and parts == ["tutors"]:
        tutors = [dict(m, playlist=m["course_total"]) for m in map(member_json, DATA["members"])]
        return 200, page_of([t for t in tutors if t["playlist"] > 0], page, size)
    if method == "GET" and parts == ["tutorials"]:
        found = [tutorial_json(t) for t in DATA["tutorials"] if has_tag(t["tags"], query.get("tags", ""))]
        return 200, page_of(found, 1, max(1, len(found)))
    if method == "POST" and parts == ["comments"]:
        text = form.get("comment", "").strip()
        if not text:
            return 200, status(False, "The comment is empty")
        if form.get("type") != "Tutorial" or not find("tutorials", int(form.get("id", "0"))):
            return 404, status(False, "No such tutorial")
        return 200, add("comments", {"tutorial_id": int(form["id"]), "member_id": me["id"], "comment": text},
                        "Comment posted")
    if method == "GET" and parts == ["questions"]:
        questions = [question_json(q) for q in reversed(DATA["questions"])]
        if "tags" in query:
            found = [q for q in questions if has_tag(q["tags"], query["tags"])]
            return 200, page_of(found, 1, max(1, len(found)))
        return 200, page_of(questions, page, size)
    if method == "POST" and parts == ["questions"]:
        title, description = form.get("title", "").strip(), form.get("description", "").strip()
        if not title or not description:
            return 200, status(False, "Title and description are required")
        return 200, add("questions", {"title": title, "description": description, "tags": form.get("tags", ""),
                                      "field_id": DATA["fields"][0]["id"], "member_id": me["id"]},
                        "Question posted")
    if method == "GET" and len(parts) == 2 and parts[0] == "member":
        def mine(item):
            return item["member_id"] == me["id"]
        lists = {
            "questions": lambda: [question_json(q) for q in DATA["questions"] if mine(q)],
            "answers": lambda: [answer_json(a) for a in DATA["answers"] if mine(a)],
            "comments": lambda: [comment_json(c) for c in DATA["comments"] if mine(c)],
            "likes": lambda: [question_json(find("questions", v["question_id"])) for v in DATA["votes"]
                              if mine(v) and v["status"] == "Up"],
            "enrolls": lambda: [playlist_json(find("playlists", e["playlist_id"]), me) for e in DATA["enrolls"] if mine(e)],
        }
        if parts[1] in lists:
            items = lists[parts[1]]()
            return 200, page_of(items, 1, max(1, len(items)))
    if len(parts) >= 2 and parts[1].isdigit():
        kind, item_id, rest = parts[0], int(parts[1]), parts[2:]
        if kind == "languages" and rest == ["playlists"] and method == "GET" and find("languages", item_id):
            found = [playlist_json(p, me) for p in DATA["playlists"] if p["language_id"] == item_id]
            return 200, page_of(found, page, size)
        if kind == "tutors" and rest == ["playlists"] and method == "GET" and find("members", item_id):
            found = [playlist_json(p, me) for p in DATA["playlists"] if p["author_id"] == item_id]
            return 200, page_of(found, 1, max(1, len(found)))
        if kind == "playlists" and find("playlists", item_id):
            playlist = find("playlists", item_id)
            if method == "GET" and rest == []:
                return 200, {"data": playlist_json(playlist, me)}
            if method == "POST" and rest == ["enroll"]:
                return 200, enroll(me, playlist)
        if kind == "tutorials" and method == "GET" and rest == [] and find("tutorials", item_id):
            tutorial = find("tutorials", item_id)
            if tutorial["is_private"] == 1 and not enrolled(me, find("playlists", tutorial["playlist_id"])):
                return 403, status(False, "Enroll the course first")
            return 200, {"data": tutorial_json(tutorial)}
        if kind == "questions" and find("questions", item_id):
            question = find("questions", item_id)
            if method == "GET" and rest == []:
                return 200, {"data": question_json(question)}
            if method == "POST" and rest == ["answers"]:
                text = form.get("description", "").strip()
                if not text:
                    return 200, status(False, "The answer is empty")
                return 200, add("answers", {"question_id": item_id, "member_id": me["id"], "description": text},
                                "Answer posted")
            if method == "GET" and rest == ["vote"]:
                mine = my_vote(me, item_id)
                return 200, status(mine is not None, "" if mine else "No vote yet", data=mine)
            if method == "POST" and rest == ["vote"]:
                return 200, vote(me, question, form.get("status", ""))
    return 404, {"message": "Not found"}


class Handler(BaseHTTPRequestHandler):
    def handle_call(self, method):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True).items()}
        with LOCK:
            if method == "POST" and url.path == "/oauth/facebook":
                code, body = sign_in(form)
            else:
                auth = self.headers.get("Authorization", "")
                member_id = TOKENS.get(auth[len("Bearer "):]) if auth.startswith("Bearer ") else None
                if member_id is None or not url.path.startswith("/api/"):
                    code, body = 401, {"message": "Unauthenticated"}
                else:
                    code, body = route(method, url.path, query, form, find("members", member_id))
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
