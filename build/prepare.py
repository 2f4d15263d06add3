#!/usr/bin/env python3
"""Build step (generate-sources): prepares what Maven alone cannot for an Android app.

1. target/src-main: the compiled tree, src/main/java less the pom's <excluded.sources> (symlinks).
2. Extracts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes.
3. Copies each AAR's res/ for Debian's aapt 1 (API 29 framework), runs aapt on the app's res with
   them, writing the app's R and the resource APK; writes each library package's R from its R.txt.
4. Writes test_config.properties so Robolectric reads that APK.
"""
import os, re, shutil, subprocess, sys, zipfile, glob

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
FRAMEWORK_API = 29
APP_PACKAGE = "com.app.camerounactulites"


def source_tree():
    pom = open(os.path.join(BASE, "pom.xml")).read()
    m = re.search(r"<excluded.sources>(.*?)</excluded.sources>", pom, re.S)
    excluded = {l.strip() for l in (m.group(1) if m else "").splitlines() if l.strip()}
    root, out = os.path.join(BASE, "src/main/java"), os.path.join(T, "src-main")
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(root):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), root)
            if rel in excluded:
                continue
            dst = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            os.symlink(os.path.join(d, f), dst)
    os.makedirs(out, exist_ok=True)


def unzip_jar(data, dest):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as z:
        for n in z.namelist():
            if n.endswith("/") or n.startswith("META-INF/") and not n.startswith("META-INF/services/"):
                continue
            p = os.path.join(dest, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, "wb") as f:
                f.write(z.read(n))


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<item type="id" name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
    text = re.sub(r'<dimen name="([^"]*)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]*\">[^<]*</macro>", "", text)
    text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
    text = re.sub(r'<item name="android:lStar">[^<]*</item>', "", text)
    # format= on android: attrs inside declare-styleable
    text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]*")', r"<attr \1", text)
    return text


def fix_other(text):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return text


def copy_res(aar_dir, dest, macros):
    res = os.path.join(aar_dir, "res")
    for d in sorted(os.listdir(res)):
        m = re.search(r"-v(\d+)(-|$)", d)
        if m and int(m.group(1)) > FRAMEWORK_API:
            continue
        for f in os.listdir(os.path.join(res, d)):
            src = os.path.join(res, d, f)
            os.makedirs(os.path.join(dest, d), exist_ok=True)
            dst = os.path.join(dest, d, f)
            if f.endswith(".xml"):
                text = open(src, encoding="utf-8").read()
                text = re.sub(r"@macro/([\w.]+)", lambda mm: macros.get(mm.group(1), mm.group(0)), text)
                text = fix_values(text) if d.startswith("values") else fix_other(text)
                open(dst, "w", encoding="utf-8").write(text)
            else:
                shutil.copyfile(src, dst)


def aars(kind):
    return sorted(glob.glob(os.path.join(T, "aar", kind, "*.aar")))


def extract(kind, classes):
    out = []
    for aar in aars(kind):
        name = os.path.basename(aar)[:-4]
        d = os.path.join(T, "aar-x", name)
        stamp = os.path.join(classes, ".aar-" + name)
        if not os.path.exists(d):
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
        if not os.path.exists(stamp):
            for jar in [os.path.join(d, "classes.jar")] + glob.glob(os.path.join(d, "libs", "*.jar")):
                if os.path.exists(jar):
                    unzip_jar(open(jar, "rb").read(), classes)
            os.makedirs(classes, exist_ok=True)
            open(stamp, "w").close()
        out.append(d)
    return out


def parse_r(path):
    """(type, name) -> value text, from aapt's R.java."""
    text = re.sub(r"/\*.*?\*/", "", open(path, encoding="utf-8").read(), flags=re.S)
    vals = {}
    for block in re.split(r"public static final class ", text)[2:]:
        typ = block.split(None, 1)[0]
        for m in re.finditer(r"public static final int(\[\])? (\w+)\s*=\s*(.*?);", block, re.S):
            vals[(typ, m.group(2))] = " ".join(m.group(3).split())
    return vals


def library_r(dirs, app_r, out_root):
    for d in dirs:
        rtxt, man = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0 or not os.path.exists(man):
            continue
        pkg = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read()).group(1)
        if pkg == APP_PACKAGE:
            continue
        types = {}
        for line in open(rtxt, encoding="utf-8"):
            parts = line.split(None, 3)
            if len(parts) < 4:
                continue
            kind, typ, name, value = parts
            value = value.strip()
            v = app_r.get((typ, name))
            if kind == "int[]":
                v = v or "new int[]" + value
                if not v.startswith("new int[]"):
                    v = "new int[]" + v
                decl = "public static int[] %s = %s;" % (name, v.replace("new int[]new int[]", "new int[]"))
            else:
                decl = "public static int %s = %s;" % (name, v or value)
            types.setdefault(typ, []).append(decl)
        path = os.path.join(out_root, *pkg.split("."), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % pkg)
            for typ, decls in types.items():
                f.write("  public static final class %s {\n    %s\n  }\n" % (typ, "\n    ".join(decls)))
            f.write("}\n")


def main():
    source_tree()
    main_dirs = extract("main", os.path.join(T, "classes"))
    extract("test", os.path.join(T, "test-classes"))
    macros = {}
    for d in main_dirs:
        for f in glob.glob(os.path.join(d, "res", "values*", "*.xml")):
            for m in re.finditer(r'<macro\s+name="([^"]*)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
                macros[m.group(1)] = m.group(2).strip()
    res_root = os.path.join(T, "res-libs")
    shutil.rmtree(res_root, ignore_errors=True)
    args = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M",
            os.path.join(BASE, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
            "-S", os.path.join(BASE, "src/main/res")]
    for d in main_dirs:
        if os.path.isdir(os.path.join(d, "res")):
            dest = os.path.join(res_root, os.path.basename(d))
            copy_res(d, dest, macros)
            args += ["-S", dest]
    assets = os.path.join(BASE, "src/main/assets")
    if os.path.isdir(assets):
        args += ["-A", assets]
    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(T, "resources.ap_")
    args += ["-J", gen, "-F", apk]
    r = subprocess.run(args, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)
    app_r = parse_r(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))
    library_r(main_dirs, app_r, gen)
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                "android_custom_package=%s\n" % (apk, os.path.join(BASE, "src/main/AndroidManifest.xml"),
                                                 assets, APP_PACKAGE))


if __name__ == "__main__":
    main()
