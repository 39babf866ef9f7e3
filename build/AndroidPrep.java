// The Android steps Maven has no plugin for. Run by exec-maven-plugin (pom.xml, phase generate-sources)
// from the project dir, after dependency:build-classpath listed every AAR (any scope) in target/aars.txt:
//   java -cp <jetifier-processor and its dependencies> build/AndroidPrep.java <extra R packages, colon-separated>
// 1. Jetifier: AARs built against the old support library (arouter-api 1.5.2, SmartRefreshLayout 2.x)
//    get their android.support references rewritten to AndroidX, as the Android Gradle Plugin would.
// 2. Every AAR is unzipped to target/aar/<name>/; its classes.jar and libs/*.jar go into target/classes,
//    which is on the compile and the test class path.
// 3. aapt (Debian's, v1) links src/main/res with every AAR's res/ against framework-res.apk and writes
//    R.java (non-final ids) for the app package, the extra app packages and each AAR package whose classes
//    use their R, into target/generated-sources/r, plus the resource APK target/resources.ap_ for Robolectric.
// Skipped when the AAR list and arguments are unchanged and the outputs are newer than the app's res and manifest.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AndroidPrep {
    static final Path T = Paths.get("target");
    static final String FRAMEWORK_RES = System.getenv().getOrDefault(
            "ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Set<String> rPackages = new TreeSet<>();
        if (args.length > 0) for (String p : args[0].split(":")) if (!p.isBlank()) rPackages.add(p.trim());
        Path manifest = Paths.get("src/main/AndroidManifest.xml"), appRes = Paths.get("src/main/res");
        String aarList = Files.readString(T.resolve("aars.txt")).trim();
        List<Path> aars = new ArrayList<>();
        for (String a : aarList.split(java.io.File.pathSeparator)) if (!a.isBlank()) aars.add(Paths.get(a));
        Path stamp = T.resolve("android-prep.stamp");
        String stampText = String.join(" ", args) + "\n" + aarList;
        if (Files.exists(stamp) && Files.readString(stamp).equals(stampText) && newest(Stream.of(manifest, appRes,
                Paths.get("build/AndroidPrep.java"))) < Files.getLastModifiedTime(stamp).toMillis()) {
            System.out.println("[android-prep] up to date");
            return;
        }
        Path jetified = T.resolve("aar-jetified"), aarDir = T.resolve("aar"), classes = T.resolve("classes");
        Path gen = T.resolve("generated-sources/r");
        for (Path p : List.of(jetified, aarDir, gen)) deleteTree(p);
        Files.createDirectories(classes);
        Files.createDirectories(gen);

        // 1. jetify the AARs that refer to android.support classes (AndroidX's own AARs keep a few on purpose)
        Set<FileMapping> toJetify = new LinkedHashSet<>();
        List<Path> inputs = new ArrayList<>();
        for (Path aar : aars) {
            String text = aarClassText(aar);
            String pkg = manifestPackage(aar);
            if (text.contains(pkg.replace('.', '/') + "/R$")) rPackages.add(pkg); // its classes use its R
            boolean androidx = pkg.startsWith("androidx.") || pkg.startsWith("com.google.android.material");
            if (!androidx && text.contains("android/support/")) {
                Path out = jetified.resolve(aar.getFileName());
                toJetify.add(new FileMapping(aar.toFile(), out.toFile()));
                inputs.add(out);
            } else {
                inputs.add(aar);
            }
        }
        if (!toJetify.isEmpty()) {
            Files.createDirectories(jetified);
            System.out.println("[android-prep] jetifying " + toJetify.stream()
                    .map(m -> m.getFrom().getName()).collect(Collectors.joining(", ")));
            Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                    .transform2(toJetify, true, false);
        }

        // 2. unzip each AAR; classes onto the class path; collect res dirs and R packages
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", manifest.toString(), "-I", FRAMEWORK_RES, "-S", appRes.toString()));
        for (Path aar : inputs) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path d = aarDir.resolve(name);
            unzip(Files.newInputStream(aar), d);
            for (Path jar : Stream.concat(Stream.of(d.resolve("classes.jar")), list(d.resolve("libs"), ".jar").stream())
                    .filter(Files::isRegularFile).collect(Collectors.toList())) {
                unzip(Files.newInputStream(jar), classes);
            }
            Path res = d.resolve("res");
            if (Files.isDirectory(res)) {
                sanitize(res);
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        rPackages.remove(manifestPackage(manifest));
        cmd.addAll(List.of("--extra-packages", String.join(":", rPackages), "-J", gen.toString(),
                "-F", T.resolve("resources.ap_").toString()));

        // 3. aapt
        if (System.getenv("ANDROID_PREP_VERBOSE") != null) System.out.println(String.join(" ", cmd));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
        System.out.println("[android-prep] " + inputs.size() + " AARs, R classes for " + (rPackages.size() + 1) + " packages");
        Files.writeString(stamp, stampText);
    }

    /** Old aapt rejects some aapt2-era syntax found in AARs; rewrite it in the unzipped copies. */
    static void sanitize(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f, StandardCharsets.UTF_8), y;
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    y = x.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")          // <id .../>
                         .replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"") // android: attrs
                         .replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");//  redefined
                } else {
                    y = x.replace("\"@id/", "\"@+id/"); // forward references to ids declared later in a layout
                }
                if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
            }
        }
    }

    static String manifestPackage(Path aarOrManifest) throws IOException {
        String xml = aarOrManifest.toString().endsWith(".aar")
                ? new String(entry(aarOrManifest, "AndroidManifest.xml"), StandardCharsets.UTF_8)
                : Files.readString(aarOrManifest);
        Matcher m = PACKAGE.matcher(xml);
        if (!m.find()) throw new IllegalStateException("no package in manifest of " + aarOrManifest);
        return m.group(1);
    }

    /** The bytes of every class in the AAR's classes.jar, as ISO-8859-1 text (constant pools are searchable). */
    static String aarClassText(Path aar) throws IOException {
        byte[] jar = entry(aar, "classes.jar");
        if (jar.length == 0) return "";
        StringBuilder sb = new StringBuilder();
        try (ZipInputStream z = new ZipInputStream(new java.io.ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".class")) sb.append(new String(z.readAllBytes(), StandardCharsets.ISO_8859_1));
            }
        }
        return sb.toString();
    }

    static byte[] entry(Path zip, String name) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) if (e.getName().equals(name)) return z.readAllBytes();
        }
        return new byte[0];
    }

    static void unzip(InputStream in, Path dest) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static long newest(Stream<Path> roots) throws IOException {
        long max = 0;
        for (Path r : roots.collect(Collectors.toList())) {
            if (!Files.exists(r)) continue;
            try (Stream<Path> s = Files.walk(r)) {
                for (Path p : s.collect(Collectors.toList())) max = Math.max(max, Files.getLastModifiedTime(p).toMillis());
            }
        }
        return max;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
