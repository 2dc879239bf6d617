#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (Android 10's), as the Android Gradle plugin would:
the app's res first, then each library's res from the unpacked AARs (libs/target/aars), with three fixes that
Android 10's aapt needs on the library res (done on copies under target/ only); writes the app's R, one R class
per library package with the app's values, the resources package and the file that Robolectric reads.
Usage: resources.py <project root> <output dir>"""
import os, re, shutil, subprocess, sys

root, out = map(os.path.abspath, sys.argv[1:3])
aars = os.path.join(root, 'libs', 'target', 'aars')
manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
app_res = os.path.join(root, 'src', 'main', 'res')
framework = '/usr/share/android-framework-res/framework-res.apk'
libres, genres, gen = (os.path.join(out, d) for d in ('libres', 'genres', 'generated-sources/r'))
for d in (libres, genres, gen):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(os.path.join(genres, 'values'))
os.makedirs(gen)

ATTR_TAG = re.compile(r'<attr\s[^>]*name="android:[^>]*>')
FORMAT = re.compile(r'\s+format="[^"]*"')
BARE_ID = re.compile(r'<id\s+name=')
ID_REF = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')

libs, ids = [], set()
for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
    src = os.path.join(aars, name, 'res')
    if not os.path.isdir(src):
        continue
    dst = os.path.join(libres, name)
    shutil.copytree(src, dst)
    for folder, _, files in os.walk(dst):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(folder, f)
            text = open(p, encoding='utf-8').read()
            fixed = BARE_ID.sub('<item type="id" name=', ATTR_TAG.sub(lambda m: FORMAT.sub('', m.group(0)), text))
            if fixed != text:
                open(p, 'w', encoding='utf-8').write(fixed)
            ids.update(ID_REF.findall(fixed))
    libs.append(name)
for folder, _, files in os.walk(app_res):
    for f in files:
        if f.endswith('.xml'):
            ids.update(ID_REF.findall(open(os.path.join(folder, f), encoding='utf-8').read()))
with open(os.path.join(genres, 'values', 'ids.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines(f'    <item type="id" name="{i}"/>\n' for i in sorted(ids) if not i.startswith('android:'))
    f.write('</resources>\n')

cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest]
if os.path.isdir(app_res):
    cmd += ['-S', app_res]
cmd += ['-S', genres]
for name in libs:
    cmd += ['-S', os.path.join(libres, name)]
assets = os.path.join(root, 'src', 'main', 'assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
cmd += ['-I', framework, '-J', gen, '--output-text-symbols', out, '-F', os.path.join(out, 'resources.ap_')]
subprocess.run(cmd, check=True)

# Library R classes: each library's own names, with the values the app's R gave them.
values = {}
for line in open(os.path.join(out, 'R.txt'), encoding='utf-8'):
    kind, typ, name, value = line.rstrip('\n').split(' ', 3)
    values[(typ, name)] = (kind, value)
app_package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
written = {app_package}
for name in libs:
    rtxt = os.path.join(aars, name, 'R.txt')
    lib_manifest = os.path.join(aars, name, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(lib_manifest)):
        continue
    package = re.search(r'package="([^"]+)"', open(lib_manifest, encoding='utf-8').read()).group(1)
    if package in written:
        continue
    written.add(package)
    types = {}
    for line in open(rtxt, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4 and (parts[1], parts[2]) in values:
            types.setdefault(parts[1], []).append(parts[2])
    body = []
    for typ in sorted(types):
        body.append(f'    public static final class {typ} {{')
        for n in types[typ]:
            kind, value = values[(typ, n)]
            body.append(f'        public static final {kind} {n} = {value};')
        body.append('    }')
    d = os.path.join(gen, *package.split('.'))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'R.java'), 'w') as f:
        f.write(f'package {package};\n\npublic final class R {{\n' + '\n'.join(body) + '\n}\n')

conf = os.path.join(out, 'test-config', 'com', 'android', 'tools')
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={os.path.join(out, "resources.ap_")}\n'
            f'android_custom_package={app_package}\n')
