import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.maven.artifact.handler.DefaultArtifactHandler
def target = new File(project.build.directory), maxApi = 29   // API level of Debian's framework-res.apk
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def pkgOf = { File m -> DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m).documentElement.getAttribute('package') }
def jar = new DefaultArtifactHandler('jar'); jar.addedToClasspath = true; jar.language = 'java'
// make aapt2-era XML digestible for aapt (v1): inline <macro>s, <id> tags, duplicate or re-formatted styleable
// attrs, forward "@id/" references in layouts
def sanitize = { File res ->
  def xmls = []; if (res.exists()) res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
  def macros = [:]
  xmls.each { f -> (f.text =~ /(?s)<macro name="([^"]+)">(.*?)<\/macro>/).each { macros[it[1]] = it[2].trim() } }
  xmls.each { f ->
    def t = f.text, o = t
    t = t.replaceAll(/(?s)<macro name="[^"]+">.*?<\/macro>/, '').replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
    for (int i = 0; i < 5 && t.contains('@macro/'); i++) t = t.replaceAll(/@macro\/([\w.]+)/) { m -> macros[m[1]] }
    t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
         .replaceAll(/<dimen name="([^"]+)">([-\d.]+%p?)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
    t = t.replaceAll(/(?s)<declare-styleable.*?<\/declare-styleable>/) { String blk ->
      def seen = [] as Set; blk.replaceAll(/\s*<attr name="([^"]+)"\s*\/>/) { m -> seen.add(m[1]) ? m[0] : '' } }
    if (!f.parentFile.name.startsWith('values')) t = t.replace('="@id/', '="@+id/')
    if (t != o) f.text = t
  }
}
def appRes = new File(target, 'res-app'); appRes.deleteDir()
def srcRes = new File(project.basedir, 'src/main/res')
srcRes.eachFileRecurse(groovy.io.FileType.FILES) { f ->
  def d = new File(appRes, srcRes.toPath().relativize(f.toPath()).toString()); d.parentFile.mkdirs(); d.bytes = f.bytes }
sanitize(appRes)
def resDirs = [appRes], pkgs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
  def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
  if (!dir.exists()) {
    new ZipFile(a.file).withCloseable { z -> z.entries().findAll { !it.directory }.each { e ->
      def m = e.name =~ /^res\/[^\/]+-v(\d+)[\/-]/
      if (m.find() && (m.group(1) as int) > maxApi) return   // needs a newer framework than aapt has
      def f = new File(dir, e.name); f.parentFile.mkdirs(); f.bytes = z.getInputStream(e).bytes } }
    sanitize(new File(dir, 'res'))
  }
  a.file = new File(dir, 'classes.jar')   // the class path now gets classes.jar instead of the .aar
  a.artifactHandler = jar
  if (a.scope in ['compile', 'runtime', 'provided']) {
    if (new File(dir, 'res').isDirectory()) resDirs << new File(dir, 'res')
    pkgs << pkgOf(new File(dir, 'AndroidManifest.xml'))
  }
}
def run = { List cmd -> def p = cmd.execute(); def out = new StringBuffer(); p.consumeProcessOutput(out, out)
  if (p.waitFor() != 0) throw new RuntimeException("${cmd.take(2)} failed:\n" + out); out.toString() }
// AARs use android:* attrs newer than Debian's framework-res.apk (API 29), e.g. android:lStar: build a stub
// 'android' package holding just those attrs with their real ids (read from android-all's android.R$attr)
def fw = project.properties['aapt.framework'], ext = new File(target, 'aapt-ext')
if (!new File(ext, 'ext.apk').exists()) {
  def have = run(['aapt', 'dump', 'resources', fw]).findAll(/android:attr\/(\w+):/) { m, n -> n } as Set
  def jarFile = project.artifacts.find { it.artifactId == 'android-all' }.file
  def rAttr = new URLClassLoader([jarFile.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
  new File(ext, 'res/values').mkdirs()
  new File(ext, 'AndroidManifest.xml').text = '<manifest package="android"/>'
  new File(ext, 'res/values/attrs.xml').text = '<resources>\n' + rAttr.fields.findAll {
      !(it.name in have) && (it.getInt(null) >>> 16) == 0x0101 }.collect {
      "<attr name='${it.name}'/><public type='attr' name='${it.name}' id='0x${Integer.toHexString(it.getInt(null))}'/>" }.join('\n') + '\n</resources>'
  run(['aapt', 'package', '-f', '-x', '-M', "$ext/AndroidManifest.xml", '-S', "$ext/res", '-F', "$ext/ext.apk"]*.toString())
}
def gen = new File(target, 'generated-sources/r'); gen.deleteDir(); gen.mkdirs()
run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest.path, '-I', fw,
     '-I', "$ext/ext.apk".toString(), '-J', gen.path, '-F', new File(target, 'resources.ap_').path] + resDirs.collectMany { ['-S', it.path] })
// one real R (the app's); each library gets a tiny R whose nested classes extend the app's (the JVM resolves
// inherited static fields), instead of aapt's --extra-packages, which copies the full R 60 times (150 MB of source)
def appPkg = pkgOf(manifest), rFile = new File(gen, appPkg.replace('.', '/') + '/R.java')
def types = (rFile.text =~ /public static final class (\w+)/).collect { it[1] }
rFile.text = rFile.text.replace('public static final class ', 'public static class ')
pkgs.unique().findAll { it != appPkg }.each { p ->
  def f = new File(gen, p.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
  f.text = "package $p;\npublic final class R {\n" + types.collect { "  public static final class $it extends ${appPkg}.R.$it {}\n" }.join('') + '}\n'
}
// BuildConfig: the one build type made here is release (never debugPremium, which would unlock premium)
new File(gen, appPkg.replace('.', '/') + '/BuildConfig.java').text = "package $appPkg;\npublic final class BuildConfig {\n" +
    "  public static final String BUILD_TYPE = \"release\";\n  public static final String VERSION_NAME = \"${project.version}\";\n}\n"
project.addCompileSourceRoot(gen.path)
// Robolectric (binary resources mode) finds the merged resources through this file on the test class path
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties'); cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=$target/resources.ap_\nandroid_merged_manifest=$manifest\nandroid_custom_package=$appPkg\n"
log.info("aapt: ${resDirs.size()} res dirs, R for ${pkgs.unique().size() + 1} packages")
