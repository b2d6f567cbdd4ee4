#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml, which pins each resource that res/ defines to the id
that the first commit's R.java gives it (aapt would number them otherwise), and declares every
id of R.java (aapt wants each pinned id declared). The build runs it before aapt; git does not
track the file."""
import os, re, xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
R_JAVA = os.path.join(ROOT, "src/main/java/com/android/bc/R.java")
RES = os.path.join(ROOT, "src/main/res")
OUT = os.path.join(RES, "values", "public.xml")
VALUE_TYPES = {"string", "color", "dimen", "style", "integer", "attr", "drawable", "bool", "array",
               "string-array", "integer-array", "plurals"}


def r_ids():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def defined():
    found = {}
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            if kind != "values":
                found.setdefault(kind, set()).add(name.split(".")[0])
                continue
            if name == "public.xml":
                continue
            for el in ET.parse(os.path.join(path, name)).getroot():
                tag = el.get("type") if el.tag == "item" else el.tag
                tag = {"string-array": "array", "integer-array": "array"}.get(tag, tag)
                if tag in VALUE_TYPES:
                    found.setdefault(tag, set()).add(el.get("name").replace(".", "_"))
                elif el.tag == "declare-styleable":
                    for attr in el.iter("attr"):
                        if ":" not in attr.get("name"):
                            found.setdefault("attr", set()).add(attr.get("name"))
    return found


def render():
    ids, have = r_ids(), defined()
    lines = ['<?xml version="1.0" encoding="utf-8"?>',
             "<!-- Written by scripts/public_xml.py from R.java: do not edit. -->", "<resources>"]
    for name in sorted(ids.get("id", {})):
        lines.append('    <item type="id" name="%s"/>' % name)
    for kind in sorted(ids):
        for name, value in sorted(ids[kind].items()):
            if kind == "id" or name in have.get(kind, ()):
                lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
        # A name that R.java lacks is pinned after R.java's last id of its type, so that aapt does
        # not hand it the id of an R.java name that res/ leaves undefined.
        next_id = max(int(v, 16) for v in ids[kind].values()) + 1
        for name in sorted(have.get(kind, set()) - set(ids[kind])):
            lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, next_id))
            next_id += 1
    lines.append("</resources>")
    return "\n".join(lines) + "\n"


if __name__ == "__main__":
    text = render()
    old = open(OUT, encoding="utf-8").read() if os.path.exists(OUT) else None
    if old != text:
        os.makedirs(os.path.dirname(OUT), exist_ok=True)
        open(OUT, "w", encoding="utf-8").write(text)
