#!/usr/bin/env python3
"""Write res/values/public.xml pinning every id of the committed R.java files, so aapt gives each resource
the id the committed R class says. Usage: gen-public-xml.py OUT.xml --res DIR [--res DIR...] R.java [R.java...]
R field names are mapped back to resource names ('_' may stand for '.') using the names defined in the res dirs;
ids whose resource is not defined anywhere are skipped (aapt1 fails on a <public> for an undefined resource), and so are
attrs: aapt1 must give attr the type id 0x01 ("First type is not attr!"), and no code reads the committed attr ids."""
import os, re, sys, glob, xml.etree.ElementTree as ET
args = sys.argv[1:]; out = args.pop(0); resdirs, rfiles = [], []
while args:
    a = args.pop(0)
    if a == "--res": resdirs.append(args.pop(0))
    else: rfiles.append(a)
defined = {}  # type -> {normalized: real name}
def add(t, n): defined.setdefault(t, {})[re.sub(r"[.:\-]", "_", n)] = n
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer", "style": "style",
              "attr": "attr", "plurals": "plurals", "array": "array", "string-array": "array", "integer-array": "array",
              "declare-styleable": "styleable", "drawable": "drawable", "fraction": "fraction"}
for rd in resdirs:
    for sub in glob.glob(os.path.join(rd, "*")):
        base = os.path.basename(sub); t = base.split("-")[0]
        if t == "values":
            for f in glob.glob(os.path.join(sub, "*.xml")):
                try: root = ET.parse(f).getroot()
                except ET.ParseError: continue
                for el in root.iter():
                    n = el.get("name")
                    if not n or n.startswith("android:"): continue
                    if el.tag == "item" and el.get("type"): add(el.get("type"), n)
                    elif el.tag in VALUE_TAGS: add(VALUE_TAGS[el.tag], n)
        else:
            for f in glob.glob(os.path.join(sub, "*")):
                add(t, os.path.basename(f).split(".")[0])
lines, skipped, seen = [], [], set()
for rf in rfiles:
    cls = None
    for m in re.finditer(r"static final class (\w+)|public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;", open(rf).read()):
        if m.group(1): cls = m.group(1); continue
        if cls in (None, "styleable", "attr"): continue
        name, val = m.group(2), int(m.group(3), 0)
        real = defined.get(cls, {}).get(name)
        if real is None: skipped.append(f"{cls}/{name}"); continue
        if (cls, real) in seen: continue
        seen.add((cls, real))
        lines.append(f'  <public type="{cls}" name="{real}" id="0x{val:08x}"/>')
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, "w").write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
print(f"gen-public-xml: {len(lines)} ids pinned, {len(skipped)} skipped (not defined in res): {' '.join(skipped[:20])}")
