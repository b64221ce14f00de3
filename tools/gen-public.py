# gen-public.py R.java RES_DIR > public.xml : pin type+entry of every id of a hand-written R (styleables skipped).
# aapt takes type/entry from it and ignores the package byte (always 0x7f); a style named with dots would need its name.
# Every R.id is declared here (so layouts' @id/@+id can be pinned); other types are pinned only where RES_DIR defines
# them, so a resource that R names and no code uses needs no file (its id is a hole).
import glob, os, re, sys
res = sys.argv[2]
TAGS = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}
defs = set((os.path.basename(os.path.dirname(p)).split('-')[0], os.path.basename(p).split('.')[0])
           for p in glob.glob(res + '/*/*') if not p.split('/')[-2].startswith('values'))
for p in glob.glob(res + '/values*/*.xml'):
    for tag, attrs in re.findall(r'<([\w-]+)\s([^>]*)>', open(p, encoding='utf-8').read()):
        name, typ = re.search(r'\bname="([\w.]+)"', attrs), re.search(r'\btype="(\w+)"', attrs)
        if name: defs.add((typ.group(1) if tag == 'item' and typ else TAGS.get(tag, tag), name.group(1)))
def defined(typ, name):
    return typ == 'id' or (typ, name) in defs
print('<resources>'); typ = None
for line in open(sys.argv[1]):
    m = re.search(r'class (\w+)', line); typ = m.group(1) if m else typ
    for name, v in re.findall(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line):
        if typ == 'styleable' or not defined(typ, name): continue
        if typ == 'id': print('  <item type="id" name="%s"/>' % name)
        print('  <public type="%s" name="%s" id="0x%08x"/>' % (typ, name, int(v, 0)))
print('</resources>')
