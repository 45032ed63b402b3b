// Build step (run by the pom with the JDK alone): unpacks every AAR of the build (classes into target/classes,
// res and assets under target/aar), rewrites resources written for aapt2 into what Debian's aapt 1 reads, runs aapt
// once over the app's and the libraries' resources (target/resources.ap_, the app R), and writes an R class for each
// library package and each bundled package, with the merged ids.
// Usage: java AarPrep.java <project dir> <framework-res.apk>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Static fields carry state between the steps of main. readKnownAndroidAttrs fills
 * knownAndroidAttrs before any rewrite. collectMacros fills macros from every res dir before
 * rewriteRes runs. standIns records which renamed attrs have already been given a format.
 */
public class AarPrep {
    /**
     * aapt writes this package's R through -J, so main skips any library R.txt that declares it
     * rather than writing a second R for it.
     */
    static final String APP_PACKAGE = "com.galvimex.andwec";
    // packages of the first commit that read the app's resources through an R of their own
    static final String[] BUNDLED = {"com.foxykeep.datadroid", "com.slidingmenu.lib", "com.melsaza.androidplayerview",
            "com.galvimex.cast", "com.galvimex.twitternetcolibv2"};
    /**
     * dropUnknownAndroidAttrs compares layout attributes against this URI, which works only
     * because parse builds a namespace-aware DOM.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    static Path project, target, aarDir, classes;
    /**
     * Holds bare names after "android:", such as "layout_width", taken from the framework apk.
     */
    static Set<String> knownAndroidAttrs = new HashSet<>();
    /**
     * Maps each macro name to its trimmed body. It spans all res dirs, so a later dir's macro of
     * the same name replaces an earlier one.
     */
    static Map<String, String> macros = new HashMap<>();
    /**
     * The first declare-styleable entry of a renamed attr gets format float and every later one
     * loses its format, so the attr is defined once overall.
     */
    static Set<String> standIns = new HashSet<>();

    /**
     * args[0] is the project dir and args[1] the framework apk. The order of steps is required:
     * attrs are known before rewriting, all AARs are unpacked and all macros gathered before any
     * dir is rewritten, and aapt has run before its R.txt is read.
     */
    public static void main(String[] args) throws Exception {
        project = Paths.get(args[0]).toAbsolutePath();
        Path frameworkRes = Paths.get(args[1]);
        target = project.resolve("target");
        aarDir = target.resolve("aar");
        classes = target.resolve("classes");
        Path rDir = target.resolve("generated-sources/r");
        // Clears the last run's output, so that unpacked dirs whose index prefix has shifted and R
        // files of dropped packages do not linger; target/classes is kept and overwritten.
        deleteTree(aarDir);
        deleteTree(rDir);
        Files.createDirectories(classes);
        Files.createDirectories(rDir);
        if (!Files.exists(frameworkRes)) throw new IllegalStateException("missing " + frameworkRes + ": apt-get install android-framework-res");
        readKnownAndroidAttrs(frameworkRes);

        List<Path> aars = new ArrayList<>();
        // aars.txt is a single line of paths joined by the platform path separator. Empty pieces,
        // such as one after a trailing separator, are skipped.
        String list = new String(Files.readAllBytes(target.resolve("aars.txt")), StandardCharsets.UTF_8).trim();
        for (String s : list.split(File.pathSeparator)) if (!s.isEmpty()) aars.add(Paths.get(s));

        // -m creates package directories under -J, and --auto-add-overlay lets a later -S dir add
        // resources that earlier ones lack. --output-text-symbols writes the R.txt read after aapt
        // exits.
        List<String> aaptArgs = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes.toString(),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", aarDir.toString()));
        Path appRes = project.resolve("src/main/res");
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        // aapt gives the first -S dir precedence, so the app's own resources are added first and
        // win over every library's.
        if (Files.isDirectory(appRes)) resDirs.add(appRes);
        if (Files.isDirectory(project.resolve("src/main/assets"))) assetDirs.add(project.resolve("src/main/assets"));
        Map<String, Path> libRTxt = new LinkedHashMap<>();
        int i = 0;
        for (Path aar : aars) {
            // The index keeps two AARs with the same file name apart and keeps list order. For
            // example, the third entry "foo.aar" unpacks into "002-foo".
            String name = String.format("%03d-%s", i++, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path dir = aarDir.resolve(name);
            unzip(aar, dir);
            Path jar = dir.resolve("classes.jar");
            // Classes from later AARs overwrite same-named ones already in target/classes.
            if (Files.exists(jar)) unzipClasses(jar);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) try (Stream<Path> s = Files.list(libs)) {
                for (Path l : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzipClasses(l);
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            if (Files.isDirectory(dir.resolve("assets"))) assetDirs.add(dir.resolve("assets"));
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // The first AAR to declare a package wins. An AAR with no manifest package or no R.txt
            // gets no R class of its own, though its res still goes to aapt.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && !libRTxt.containsKey(pkg)) libRTxt.put(pkg, dir.resolve("R.txt"));
        }
        // macros are global: collect them first
        for (Path r : resDirs) collectMacros(r);
        int n = 0;
        for (Path r : resDirs) {
            // Outputs are res-0, res-1 and so on, in resDirs order, so the -S order and precedence
            // stay the same.
            Path out = aarDir.resolve("res-" + (n++));
            rewriteRes(r, out);
            aaptArgs.add("-S");
            aaptArgs.add(out.toString());
        }
        for (Path a : assetDirs) {
            aaptArgs.add("-A");
            aaptArgs.add(a.toString());
        }
        // inheritIO shows aapt's messages in the build log. A nonzero exit stops the build before
        // any R is written.
        Process p = new ProcessBuilder(aaptArgs).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // merged symbols: type/name -> line
        Map<String, String[]> merged = new LinkedHashMap<>();
        // R.txt lines look like "int id foo 0x7f0b0001" or "int[] styleable Bar { 0x…, 0x… }".
        // Limit 4 keeps the brace list whole in f[3], and the key here is "id/foo".
        for (String line : Files.readAllLines(aarDir.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) merged.put(f[1] + "/" + f[2], f);
        }
        // Counts library symbols that have no merged id, for example one defined only in a dir
        // that rewriteRes skips.
        int missing = 0;
        for (Map.Entry<String, Path> e : libRTxt.entrySet()) {
            if (e.getKey().equals(APP_PACKAGE)) continue;
            List<String[]> symbols = new ArrayList<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // Only the library's type and name are used. The merged line replaces its own
                // value, so the library R carries the ids that aapt put into resources.ap_.
                String[] m = merged.get(f[1] + "/" + f[2]);
                if (m == null) {
                    missing++;
                    continue;
                }
                symbols.add(m);
            }
            // A library R holds only the symbols listed in its own R.txt.
            writeR(rDir, e.getKey(), symbols);
        }
        // Each bundled package gets every merged symbol, in R.txt order.
        for (String pkg : BUNDLED) writeR(rDir, pkg, new ArrayList<>(merged.values()));
        System.out.println("AarPrep: " + aars.size() + " AARs, " + resDirs.size() + " res dirs, " + libRTxt.size()
                + " library R classes, " + missing + " library symbols left out");

        // class path for checks outside Maven: every jar, then target/classes
        Path jars = target.resolve("jars.txt");
        // classpath.txt is written only when jars.txt exists: its line, then the path separator,
        // then target/classes.
        if (Files.exists(jars)) {
            String cp = new String(Files.readAllBytes(jars), StandardCharsets.UTF_8).trim();
            Files.write(target.resolve("classpath.txt"), (cp + File.pathSeparator + classes).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Each symbol becomes a field in a nested class named after its type; the TreeMap sorts those
     * class names. For example {"int","id","foo","0x7f0b0001"} gives "public static final int foo
     * = 0x7f0b0001;" inside class id. An int[] value's brace list is valid as an array
     * initializer.
     */
    static void writeR(Path rDir, String pkg, List<String[]> symbols) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String[] f : symbols) {
            StringBuilder sb = types.computeIfAbsent(f[1], k -> new StringBuilder());
            if (f[0].equals("int[]")) {
                sb.append("        public static final int[] ").append(f[2]).append(" = ").append(f[3]).append(";\n");
            } else {
                sb.append("        public static final int ").append(f[2]).append(" = ").append(f[3]).append(";\n");
            }
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        out.append("}\n");
        // The file is com/…/R.java under rDir, which replaces any R already at that path.
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void readKnownAndroidAttrs(Path frameworkRes) throws Exception {
        // redirectErrorStream merges stderr into the one stream read below, so all output is
        // drained. Lines such as "spec resource 0x… android:attr/layout_width" yield
        // "layout_width".
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes.toString()).redirectErrorStream(true).start();
        Pattern attr = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                Matcher m = attr.matcher(line);
                if (m.find()) knownAndroidAttrs.add(m.group(1));
            }
        }
        p.waitFor();
        // The exit code is not checked; an empty set is taken as the sign that aapt did not run or
        // printed nothing.
        if (knownAndroidAttrs.isEmpty()) throw new IllegalStateException("aapt dump gave no android attrs: is aapt installed?");
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="…" anywhere in the raw text. It returns null when there is no
        // match, as it does for a missing file.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // normalize folds ".." segments, and entries that resolve outside dir are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Keeps .class files and META-INF files outside META-INF/versions, and drops all other jar
     * entries. Parent dirs are created per file, since directory entries are skipped.
     */
    static void unzipClasses(Path jar) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/versions/")) continue;
                if (!e.getName().endsWith(".class") && !e.getName().startsWith("META-INF/")) continue;
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static int apiLevel(String dirName) {
        // For example "values-v21" gives 21, "layout-sw600dp-v13" gives 13, and "drawable" gives
        // 0. The trailing group keeps "-v21x" from matching.
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(dirName);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static List<Path> resFiles(Path res) throws IOException {
        // Walks recursively and returns regular files only, not directories.
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    static void collectMacros(Path res) throws Exception {
        for (Path f : resFiles(res)) {
            // Only XML files in a values* directory can define macros; the contains check skips
            // the regex for most files.
            if (!f.getParent().getFileName().toString().startsWith("values") || !f.toString().endsWith(".xml")) continue;
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            if (!text.contains("<macro")) continue;
            // Matches only a plain `<macro name="m">body</macro>` with no nested tags. For
            // example, a body of "@string/a" stores m → "@string/a".
            Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    // copies a res dir, changed where aapt 1 rejects what aapt 2 takes
    static void rewriteRes(Path res, Path out) throws Exception {
        Files.createDirectories(out);
        for (Path f : resFiles(res)) {
            String dirName = f.getParent().getFileName().toString();
            // Files in dirs qualified v30 or higher are left out entirely, for example values-v31.
            if (apiLevel(dirName) >= 30) continue;
            // relativize keeps the subdirectory, so res/layout/a.xml is written to
            // out/layout/a.xml.
            Path o = out.resolve(res.relativize(f).toString());
            Files.createDirectories(o.getParent());
            if (!f.toString().endsWith(".xml")) {
                // Non-XML files such as images are copied byte for byte.
                Files.copy(f, o);
                continue;
            }
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
            // The lookahead stops "@macro/m" from matching inside "@macro/mx" or "@macro/m.x".
            // quoteReplacement keeps any $ or \ in a body literal.
            for (Map.Entry<String, String> m : macros.entrySet()) text = text.replaceAll("@macro/" + Pattern.quote(m.getKey()) + "(?![A-Za-z0-9_.])", Matcher.quoteReplacement(m.getValue()));
            // Outside values, "@id/x" becomes "@+id/x", which declares the id wherever it is
            // referenced.
            if (!dirName.startsWith("values")) text = text.replaceAll("\"@id/", "\"@+id/");
            Document doc;
            try {
                doc = parse(text);
            } catch (Exception e) {
                // Adds the file path to the parse error so the failing resource can be identified.
                throw new IllegalStateException(f + ": " + e.getMessage(), e);
            }
            if (dirName.startsWith("values")) rewriteValues(doc); else dropUnknownAndroidAttrs(doc.getDocumentElement());
            write(doc, o);
        }
    }

    static void rewriteValues(Document doc) {
        Element root = doc.getDocumentElement();
        // children returns a snapshot, so removing or replacing elements during this loop does not
        // skip siblings.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("macro")) {
                // Macro definitions are removed because their uses were already substituted in
                // rewriteRes.
                root.removeChild(e);
            } else if (tag.equals("id")) {
                // `<id name="x"/>` becomes `<item type="id" name="x"/>`; any other attributes or
                // content are dropped.
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                root.replaceChild(item, e);
            } else if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {
                // A dimen such as "50%" becomes an item of type dimen with format fraction,
                // keeping its text and its other attributes.
                doc.renameNode(e, null, "item");
                e.setAttribute("type", "dimen");
                e.setAttribute("format", "fraction");
            } else if (tag.equals("declare-styleable")) {
                for (Element a : children(e)) {
                    String name = a.getAttribute("name");
                    if (!name.startsWith("android:")) continue;
                    String attr = name.substring(8);
                    // A framework attr is referenced, not redefined, so its format and any enum or
                    // flag children are removed.
                    if (knownAndroidAttrs.contains(attr)) {
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                    } else {
                        // a stand-in attr keeps the styleable index that library code reads
                        a.setAttribute("name", "android_" + attr);
                        if (standIns.add(attr)) a.setAttribute("format", "float"); else a.removeAttribute("format");
                    }
                }
            } else if (tag.equals("style")) {
                for (Element item : children(e)) {
                    String name = item.getAttribute("name");
                    // Style items that set an android attr unknown to the framework are removed.
                    if (name.startsWith("android:") && !knownAndroidAttrs.contains(name.substring(8))) e.removeChild(item);
                }
            }
        }
    }

    /**
     * The loop runs backwards so that removing item i leaves the lower indices unchanged.
     * Attributes in other namespaces are kept, and every descendant element is visited.
     */
    static void dropUnknownAndroidAttrs(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !knownAndroidAttrs.contains(a.getLocalName())) e.removeAttributeNode(a);
        }
        for (Element c : children(e)) dropUnknownAndroidAttrs(c);
    }

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // Collects element nodes only, skipping text and comments, into a new list.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static Document parse(String text) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    static void write(Document doc, Path out) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        // The default transformer is an identity copy of the DOM into the file.
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order sorts each path after its children, so every directory is empty by the
            // time it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
