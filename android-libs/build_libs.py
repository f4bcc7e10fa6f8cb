#!/usr/bin/env python3
"""Unpacks the served Android libraries into target/classes and links the app's resources.

Run by exec-maven-plugin at process-classes, from this module's folder. Steps:
1. every jar in target/libs, and the classes.jar (and libs/*.jar) of every AAR, unpacked into
   target/classes;
2. each AAR's res/ copied to target/lib-res/<name>, rewritten where Debian's aapt (framework API 29)
   refuses it;
3. one `aapt package` of the app's manifest and res/ with every library's res/ against
   framework-res.apk, giving target/app.ap_ (read by Robolectric) and an R.java per package;
4. the R.java files compiled with javac into target/classes.
"""
import glob, io, os, re, shutil, subprocess, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
TARGET = os.path.join(HERE, "target")
LIBS = os.path.join(TARGET, "libs")
CLASSES = os.path.join(TARGET, "classes")
LIB_RES = os.path.join(TARGET, "lib-res")
GEN = os.path.join(TARGET, "r-gen")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src", "main", "res")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
STAMP = os.path.join(CLASSES, ".libs-unpacked")


def unpack_jar(data_or_path, dest):
    with zipfile.ZipFile(data_or_path) as z:
        for name in z.namelist():
            # Kotlin finds a library's top-level functions (enableEdgeToEdge, lifecycleScope) through its
            # META-INF/*.kotlin_module, so those are kept.
            if name.endswith("/") or name.upper().startswith("META-INF/") and not name.startswith("META-INF/services/") \
                    and not name.endswith(".kotlin_module"):
                continue
            if name == "module-info.class":
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with z.open(name) as src, open(out, "wb") as dst:
                shutil.copyfileobj(src, dst)


def qualifier_too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) >= 30


def rewrite_xml(text, macros):
    text = re.sub(r"<macro name=\"[^\"]+\">[^<]*</macro>\s*", "", text)
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item name="\1" type="id"/>', text)
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r"<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", r'<attr name="\1"', text)
    text = re.sub(r"<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", r'<attr name="\1"', text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>",
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r"\s*<attr name=\"android:lStar\"\s*/>", "", text)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.match(r"\s*<attr name=\"([^\"]+)\"\s*/>\s*$", line)
            if a:
                if a.group(1) in seen:
                    continue
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)

    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, text, flags=re.S)


def copy_res(aar_name, zf, res_names):
    dest = os.path.join(LIB_RES, aar_name)
    macros = {}
    for n in res_names:
        if n.endswith(".xml") and "/values" in n:
            for m in re.finditer(r"<macro name=\"([^\"]+)\">([^<]*)</macro>", zf.read(n).decode("utf-8")):
                macros[m.group(1)] = m.group(2)
    for n in res_names:
        parts = n.split("/")
        if len(parts) != 3 or not parts[2] or qualifier_too_new(parts[1]):
            continue
        out = os.path.join(dest, parts[1], parts[2])
        os.makedirs(os.path.dirname(out), exist_ok=True)
        data = zf.read(n)
        if n.endswith(".xml"):
            data = rewrite_xml(data.decode("utf-8"), macros).encode("utf-8")
        with open(out, "wb") as f:
            f.write(data)
    return dest


def unpack_libraries():
    """Returns [(res_dir, package)] for the AARs that carry resources."""
    shutil.rmtree(LIB_RES, ignore_errors=True)
    fresh = not os.path.exists(STAMP)
    found = []
    for path in sorted(glob.glob(os.path.join(LIBS, "*"))):
        name = os.path.basename(path)
        if name.endswith(".jar"):
            if fresh:
                unpack_jar(path, CLASSES)
            continue
        with zipfile.ZipFile(path) as zf:
            names = zf.namelist()
            if fresh:
                for inner in names:
                    if inner == "classes.jar" or (inner.startswith("libs/") and inner.endswith(".jar")):
                        unpack_jar(io.BytesIO(zf.read(inner)), CLASSES)
            manifest = zf.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            res_names = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if res_names:
                found.append((copy_res(name[:-4], zf, res_names), package))
            else:
                found.append((None, package))
    open(STAMP, "w").close()
    return found


def link_resources(libraries):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    packages = sorted({p for _, p in libraries})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for res, _ in libraries:
        if res:
            cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages), "-I", FRAMEWORK, "-J", GEN,
            "-F", os.path.join(TARGET, "app.ap_")]
    subprocess.run(cmd, check=True)
    sources = glob.glob(os.path.join(GEN, "**", "R.java"), recursive=True)
    for src in sources:
        text = open(src, encoding="utf-8").read()
        m = re.search(r"public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static "
                                + (m.group(1) or "") + "int ColorStateListItem_android_lStar=" + m.group(2) + ";")
            open(src, "w", encoding="utf-8").write(text)
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", CLASSES] + sources, check=True)


def main():
    os.makedirs(CLASSES, exist_ok=True)
    link_resources(unpack_libraries())


if __name__ == "__main__":
    sys.exit(main())
