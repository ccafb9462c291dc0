#!/usr/bin/env python3
"""Lists the resources the code loads that are missing: class-path images (src/main/resources),
resource bundles and the keys read from them, print templates and help files of the install
folder (the repository root). All names are read from src/main/java; exits 1 if any is missing."""
import os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC, RES = os.path.join(ROOT, 'src/main/java'), os.path.join(ROOT, 'src/main/resources')
code = {}  # class name -> source without comments
for d, _, fs in os.walk(SRC):
    for f in fs:
        if f.endswith('.java'):
            s = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            s = re.sub(r'/\*.*?\*/', '', s, flags=re.S)
            code.setdefault(f[:-5], []).append(re.sub(r'(?m)(?<![:"])//.*$', '', s))
missing, bundles, bundle_vars = set(), {}, {}  # bundle -> keys read; class -> {variable: bundle}

def need(path, what):
    if not os.path.isfile(path):
        missing.add(what + ' ' + os.path.relpath(path, ROOT))

def need_template(folder, prefix=''):
    d = os.path.join(ROOT, 'templates', folder)
    if not (os.path.isdir(d) and any(n.startswith(prefix) and n.endswith('.odt') for n in os.listdir(d))):
        missing.add('template templates/%s/%s*.odt' % (folder, prefix))

def values(arg, s):
    """A literal, the literals assigned to a variable, or the ones a method Class.m() returns."""
    arg = arg.strip()
    if arg.startswith('"'):
        return [arg.strip('"')]
    m = re.match(r'(\w+)\.(\w+)\(', arg)
    if not m:
        return re.findall(r'\b' + arg + r'\s*=\s*"([^"]*)"', s)
    src = next(t for t in code[m.group(1)] if ' ' + m.group(2) + '(' in t)
    decl = re.search(r'(?m)^([ \t]*)[\w ]*\b' + m.group(2) + r'\(.*\{', src)
    body = src[decl.end():src.index('\n' + decl.group(1) + '}', decl.end())]
    var = dict(re.findall(r'(\w+)\s*=\s*"([^"]*)"', body))
    return [''.join(var.get(p.strip(), p.strip().strip('"')) for p in r.split('+'))
            for r in re.findall(r'return\s+([^;]+);', body) if r != 'null']

def properties(path):
    keys = set()
    for line in open(path, encoding='utf-8'):
        m = re.match(r'\s*((?:\\.|[^=:\s\\#!])+)', line)
        if m:
            keys.add(re.sub(r'\\(.)', r'\1', m.group(1)))
    return keys

for cls, sources in code.items():
    for s in sources:
        for p in re.findall(r'"(/?[\w/]+/\w+\.(?:png|gif|jpg))"', s):  # images on the class path
            need(os.path.join(RES, p.lstrip('/')), 'image')
        for cat, master in re.findall(r'loadIconSeries\(null,\s*"(\w+)",\s*"(\w+)"\)', s):
            need(os.path.join(RES, 'editor', cat, master + '1.png'), 'image')
        for n in re.findall(r'extends Sport \{.*?super\(\d+,\s*"(\w+)"', s, flags=re.S):  # pitch editor, per sport
            for p in ('editor/ball/%s.png', 'editor/tor/%s.png', 'editor/player/%s_player1.png'):
                need(os.path.join(RES, p % n), 'image')
        for m in re.finditer(r'new\s+FrameDescriptor\s*\(', s):  # module buttons: key = last argument
            depth, i = 1, m.end()
            while depth:
                depth += {'(': 1, ')': -1}.get(s[i], 0)
                i += 1
            for key in values(re.split(r',(?![^(]*\))', s[m.end():i - 1])[-1], s):
                for n in '123':
                    need(os.path.join(RES, 'Simple', key + n + '.png'), 'image')
        for b in re.findall(r'getBundle\("([^"]+)"\)', s):  # resource bundles
            bundles.setdefault(b.replace('.', '/'), set())
        for b, k in re.findall(r'getBundle\("([^"]+)"\)\.getString\("([^"]+)"\)', s):
            bundles[b.replace('.', '/')].add(k)
        for v, b in re.findall(r'(\w+)\s*=\s*ResourceBundle\.getBundle\("([^"]+)"\)', s):
            bundle_vars.setdefault(cls, {})[v] = b.replace('.', '/')
        for f, n in re.findall(r'(?:openTemplate|findTemplate|combinePath|getTemplatePath)\(\s*("?\w+"?),\s*"([^"]+\.odt)"', s):
            for folder in values(f, s):  # templates with fixed names
                need(os.path.join(ROOT, 'templates', folder, n), 'template')
        folders = list(re.finditer(r'(?:getSubDirPath|getDirectory|getTemplatePath)\("(\w+)"\)', s))
        for f in folders:  # template folders whose files are listed
            need_template(f.group(1))
        for m in re.finditer(r'(?:TemplatePanel|PrintTemplate)\(\s*\w+,\s*(null|"[^"]*"),\s*(null|"[^"]*")', s):
            folder = [f.group(1) for f in folders if f.start() < m.start()][-1]
            need_template(folder, (m.group(2) if m.group(2) != 'null' else m.group(1)).strip('"'))
        for m in re.finditer(r'PrefixFilenameFilter\((\w+)\)', s):
            folder = [f.group(1) for f in folders if f.start() > m.start()][0]
            for prefix in values(re.search(m.group(1) + r'\s*=\s*([\w.]+\()', s).group(1), s):
                need_template(folder, prefix)
        for n in re.findall(r'(?:getHelpFile|getHelpPath)\("([^"]+)"\)', s):
            need(os.path.join(ROOT, 'help', n), 'help')

for cls, sources in code.items():  # keys read through a bundle variable, also another class's
    for s in sources:
        reads = re.findall(r'([\w.]+)\.getString\("([^"]+)"\)', s) + re.findall(r'\(\s*([\w.]+),\s*"([^"]+)"', s)
        for recv, k in reads:
            *obj, v = recv.split('.')
            owner = cls
            if obj and obj != ['this']:
                t = re.search(r'\b([A-Z]\w*)\s+' + obj[-1] + r'\b', s)
                owner = t and t.group(1)
            if v in bundle_vars.get(owner, {}):
                bundles[bundle_vars[owner][v]].add(k)

for b, keys in sorted(bundles.items()):
    path = os.path.join(RES, b + '.properties')
    if not os.path.isfile(path):
        missing.add('bundle ' + os.path.relpath(path, ROOT))
    else:
        missing.update('key %s in %s' % (k, b) for k in keys - properties(path))

for m in sorted(missing):
    print('missing', m)
print('%d missing' % len(missing))
sys.exit(1 if missing else 0)
