#!/usr/bin/env python3
"""Copies src/main/java less the files named in left-out.txt into <output dir>/src/src/main/java, so that the
Kotlin compiler and javac see the same set (kotlinc has no excludes). Usage: sources.py <project root> <output dir>"""
import filecmp, os, shutil, sys

root, out = map(os.path.abspath, sys.argv[1:3])
left = {l.strip() for l in open(os.path.join(root, 'left-out.txt')) if l.strip()}
dest = os.path.join(out, 'src')
wanted = set()
for folder, _, files in os.walk(os.path.join(root, 'src', 'main', 'java')):
    for f in files:
        rel = os.path.relpath(os.path.join(folder, f), root)
        if rel in left:
            continue
        wanted.add(rel)
        target = os.path.join(dest, rel)
        if not (os.path.exists(target) and filecmp.cmp(os.path.join(root, rel), target, shallow=False)):
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copy2(os.path.join(root, rel), target)
for folder, _, files in os.walk(dest):
    for f in files:
        p = os.path.join(folder, f)
        if os.path.relpath(p, dest) not in wanted:
            os.remove(p)
