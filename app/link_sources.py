#!/usr/bin/env python3
"""Links every source under ../src/main/java into the folder given (target/app-sources), but those
that ../left-out-sources.txt lists (paths relative to src/main/java; '#' starts a comment)."""
import os, shutil, sys

HERE = os.path.dirname(os.path.abspath(__file__))
SRC = os.path.join(os.path.dirname(HERE), "src", "main", "java")
OUT = sys.argv[1]
LIST = os.path.join(os.path.dirname(HERE), "left-out-sources.txt")

left_out = set()
if os.path.exists(LIST):
    for line in open(LIST, encoding="utf-8"):
        line = line.split("#", 1)[0].strip()
        if line:
            left_out.add(line)
shutil.rmtree(OUT, ignore_errors=True)
for folder, _, files in os.walk(SRC):
    for name in files:
        rel = os.path.relpath(os.path.join(folder, name), SRC)
        if rel in left_out or not name.endswith((".kt", ".java")):
            continue
        os.makedirs(os.path.join(OUT, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.join(SRC, rel), os.path.join(OUT, rel))
