#!/usr/bin/env python3
# Rewrites an unpacked AAR's res/ in place so that Debian's aapt (v1, linked against API 29) accepts it.
# Each rule answers one construct that aapt v1 or API 29 rejects (see ../shared/BUILD-NOTES.md).
import os, re, subprocess, sys, shutil

FW = '/usr/share/android-framework-res/framework-res.apk'

def api29_attrs(cache):
    if not os.path.exists(cache):
        out = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r'android:attr/(\w+):', out)))
        open(cache, 'w').write('\n'.join(names))
    return set(open(cache).read().split())

def main(res, cache):
    known = api29_attrs(cache)
    macros = {}
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)(-|$)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(dp, f) for dp, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    for f in files:
        for name, val in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding='utf-8').read()):
            macros[name] = val
    newer = lambda a: a not in known
    for f in files:
        s = open(f, encoding='utf-8').read()
        o = s
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
        def attr(m):
            tag, name = m.group(0), m.group(1)
            if newer(name):
                tag = tag.replace('android:', 'android_', 1)
                # the renamed attribute is now the app's own: it needs a format to be defined
                return tag if 'format=' in tag else tag.replace('<attr', '<attr format="float"' if name == 'lStar' else '<attr format="reference|string|integer|float|boolean|color|dimension"', 1)
            return re.sub(r'\s+format="[^"]*"', '', tag)
        s = re.sub(r'<attr\b[^>]*?name="android:(\w+)"[^>]*>', attr, s)
        s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if newer(m.group(1)) else m.group(0), s)
        s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if newer(m.group(1)) else m.group(0), s)
        if '/layout' in f:
            seen = set()
            def ref(m):
                # an @id/x before any @+id/x: declare it there
                if m.group(1) not in seen and not m.group(0).startswith('@+'):
                    seen.add(m.group(1)); return '@+id/' + m.group(1)
                seen.add(m.group(1)); return m.group(0)
            s = re.sub(r'@\+?id/(\w+)', ref, s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s)

if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
