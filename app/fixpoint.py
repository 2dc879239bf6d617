#!/usr/bin/env python3
"""Recomputes left-out.txt: tries to build every source of src/main/java except those named in the file given
(default: none), drops each file that the compilers report an error in, and repeats until the app module
compiles; then writes the sources left out to left-out.txt. Run from the project root after
`mvn -q install -DskipTests -pl libs,stubs,stubs/server`.
Usage: app/fixpoint.py [file of sources to keep out from the start]"""
import os, re, shutil, subprocess, sys

SRC = 'app/target/src/'
every = sorted(os.path.join(d, f) for d, _, fs in os.walk('src/main/java') for f in fs)
left = set()
if len(sys.argv) > 1:
    left = {l.strip() for l in open(sys.argv[1]) if l.strip()}
by_class = {}
for p in every:
    rel = p[len('src/main/java/'):].rsplit('.', 1)[0]
    by_class[rel.replace('/', '.')] = p

FILE = re.compile(r'(?:file://)?/\S*?' + re.escape(SRC) + r'(src/main/java/[^:\s]+\.(?:kt|java))')
CLASS = re.compile(r'^\s*(?:\[ERROR\]\s*)?\s*class ([\w.$]+), unresolved supertypes')

def owner(name):
    parts = name.replace('$', '.').split('.')
    for i in range(len(parts), 0, -1):
        p = by_class.get('.'.join(parts[:i]))
        if p:
            return p

for round_ in range(1, 60):
    with open('left-out.txt', 'w') as f:
        f.writelines(p + '\n' for p in sorted(left))
    shutil.rmtree('app/target/classes', ignore_errors=True)  # no class of a dropped source may stay
    run = subprocess.run(['mvn', '-o', 'compile', '-pl', 'app', '-am'], capture_output=True, text=True)
    log = re.sub(r'\x1b\[[0-9;]*m', '', run.stdout + run.stderr)
    open('app/target/fixpoint.log', 'w').write(log)
    if run.returncode == 0:
        print(f'round {round_}: compiles; {len(every) - len(left)} of {len(every)} sources built')
        break
    bad = set()
    for line in log.splitlines():
        if not line.startswith('[ERROR]') and 'unresolved supertypes' not in line:
            continue
        m = FILE.search(line)
        if m:
            bad.add(m.group(1))
        m = CLASS.match(line)
        if m and owner(m.group(1)):
            bad.add(owner(m.group(1)))
    bad -= left
    print(f'round {round_}: {len(bad)} more sources fail', flush=True)
    if not bad:
        sys.exit('errors that name no source: see app/target/fixpoint.log')
    left |= bad
