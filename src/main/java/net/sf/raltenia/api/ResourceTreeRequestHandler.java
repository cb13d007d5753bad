package net.sf.raltenia.api;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.raltenia.util.http.MultipartReader;
import net.sf.raltenia.util.http.RequestHeader;
import net.sf.raltenia.util.http.Response;
import net.sf.raltenia.util.http.Server;

/**
 * Serves the shared tree: a page for each virtual folder, the bytes of each linked file, and a
 * page for each directory below a directory link. Visitors may upload files into a virtual folder
 * that allows it.
 */
public class ResourceTreeRequestHandler implements Server.RequestHandler {
  private final Model model;

  public ResourceTreeRequestHandler(Model model) {
    this.model = model;
  }

  public void handle(RequestHeader header, InputStream body, Response response) throws IOException {
    // Only GET and POST are served; any other method gets 501.
    boolean post = "POST".equals(header.getMethod());
    if(!post && !"GET".equals(header.getMethod())) {
      response.sendHtml("501 Not Implemented", page("Not implemented", ""));
      return;
    }

    List<String> path = new ArrayList<String>();
    // Empty segments are dropped. For example "/a//b/" gives [a, b], and "/" gives the empty path,
    // meaning the root.
    for(String segment : header.getURIPath().split("/")) {
      if(segment.length() > 0) { path.add(segment); }
    }

    String folderPage = null;
    boolean uploadEnabled = false;
    File file = null;
    // The tree is read under its lock; nothing is sent before it is released.
    synchronized(model.getResourceTreeLock()) {
      ResourceTree tree = model.getResourceTreeOwner().getResourceTree();
      int depth = 0;
      // Descends only through virtual folders. An unknown name gives null, which ends the loop and
      // leads to 404.
      while(depth < path.size() && tree instanceof VirtualFolder) {
        tree = findChildTree((VirtualFolder) tree, path.get(depth));
        depth++;
      }

      // A file link is reached only when no segment is left; extra segments give 404.
      if(tree instanceof VirtualFolder && depth == path.size()) {
        uploadEnabled = ((VirtualFolder) tree).isUploadEnabled();
        // An upload is answered with a redirect, so only a GET needs the page.
        if(!post) { folderPage = folderPage((VirtualFolder) tree, path); }
      } else if(tree instanceof FileLink && depth == path.size()) {
        file = ((FileLink) tree).getTarget();
      } else if(tree instanceof DirectoryLink) {
        file = resolveInDirectory(((DirectoryLink) tree).getTarget(), path.subList(depth, path.size()));
      }
    }

    // A POST anywhere but an upload-enabled folder is refused, file paths included.
    if(post && !uploadEnabled) {
      response.sendHtml("403 Forbidden", page("Uploads are not allowed here", ""));
    } else if(post) {
      // Runs outside the tree lock, so a long upload doesn't hold up other requests.
      receiveUpload(header, body);
      // Sends the browser back to the folder's page.
      response.sendHeader("303 See Other", "Location: " + href(path), "Content-Length: 0");
    } else if(folderPage != null) {
      response.sendHtml("200 OK", folderPage);
    } else if(file != null && file.isFile()) {
      sendFile(file, response);
    } else if(file != null && file.isDirectory()) {
      response.sendHtml("200 OK", directoryPage(file, path));
    } else {
      response.sendHtml("404 Not Found", page("Not found", ""));
    }
  }

  /**
   * Stores each file of a multipart/form-data body as a new upload, which is complete once all its
   * bytes are received.
   */
  private void receiveUpload(RequestHeader header, InputStream body) throws IOException {
    MultipartReader reader = new MultipartReader(body, header.getField("Content-Type"));
    FilesUploadedByOthers files = model.getFilesUploadedByOthers();

    for(String fileName = reader.nextPart(); fileName != null; fileName = reader.nextPart()) {
      // Other form fields, and a file field left empty, are skipped.
      if(fileName.length() == 0) {
        // The part is drained so the reader reaches the next one.
        reader.copyPart(OutputStream.nullOutputStream());
        continue;
      }

      FilesUploadedByOthers.Entry entry = files.addEntry(fileName);
      try {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(entry.getFile()));
        try {
          reader.copyPart(out);
        } finally {
          out.close();
        }
      } catch(IOException e) {
        // An upload that was cut off is not kept.
        files.remove(entry);
        throw e;
      }
      // Marked only after the stream is closed.
      entry.setComplete();
    }
  }

  /**
   * @return the tree of the first child of that name, hidden ones too, or null
   */
  private static ResourceTree findChildTree(VirtualFolder folder, String name) {
    for(VirtualFolder.Child child : folder) {
      if(child.getName().equals(name)) { return child.getResourceTreeOwner().getResourceTree(); }
    }
    return null;
  }

  /**
   * @return the file below the directory, or null if there is no directory or the path leads out
   * of it
   */
  private static File resolveInDirectory(File directory, List<String> path) throws IOException {
    if(directory == null) { return null; }

    File file = directory;
    for(String segment : path) {
      file = new File(file, segment);
    }

    // Canonical paths also catch ".." and links that point out of the directory.
    String base = directory.getCanonicalPath();
    String canonical = file.getCanonicalPath();
    // The separator check stops "/srv/share" from matching "/srv/shared/x". A base already ending
    // in a separator, such as a root, is used as is.
    if(canonical.equals(base) || canonical.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
      return file;
    }
    return null;
  }

  private static void sendFile(File file, Response response) throws IOException {
    // Opened before the header, so a file that can't be read fails before anything is sent.
    InputStream in = new FileInputStream(file);
    try {
      // The length is read before the copy starts.
      response.sendHeader("200 OK", "Content-Type: application/octet-stream", "Content-Length: " + file.length());
      OutputStream out = response.getBody();
      byte[] buffer = new byte[8192];
      for(int count = in.read(buffer); count != -1; count = in.read(buffer)) {
        out.write(buffer, 0, count);
      }
    } finally {
      in.close();
    }
  }

  private static String folderPage(VirtualFolder folder, List<String> path) throws IOException {
    StringBuilder list = new StringBuilder("<ul>");
    for(VirtualFolder.Child child : folder) {
      // A hidden child is left out of the list, though its path still leads to it.
      if(!child.isVisible()) { continue; }

      // Virtual folders and directory links get a trailing slash; file links don't.
      boolean isFile = child.getResourceTreeOwner().getResourceTree() instanceof FileLink;
      list.append(link(path, child.getName(), isFile));
    }
    list.append("</ul>");

    if(folder.isUploadEnabled()) {
      list.append("<form method=\"post\" enctype=\"multipart/form-data\" action=\"" + href(path) + "\">"
        + "<input type=\"file\" name=\"file\" multiple> <input type=\"submit\" value=\"Upload\"></form>");
    }
    return page(title(path), list.toString());
  }

  private static String directoryPage(File directory, List<String> path) throws IOException {
    String[] names = directory.list();
    // list() gives null for an unreadable directory, which is shown as empty.
    if(names == null) { names = new String[0]; }
    // Plain String order, so capitals sort before lowercase.
    Arrays.sort(names);

    StringBuilder list = new StringBuilder("<ul>");
    for(String name : names) {
      // Directories get a trailing slash.
      list.append(link(path, name, !new File(directory, name).isDirectory()));
    }
    list.append("</ul>");

    return page(title(path), list.toString());
  }

  /**
   * Links are absolute, so that a page works with or without a slash at the end of its path.
   */
  private static String link(List<String> path, String name, boolean isFile) throws UnsupportedEncodingException {
    // The name is URL-encoded in the href and HTML-escaped in the text.
    return "<li><a href=\"" + href(path) + encode(name) + (isFile ? "" : "/") + "\">" + escape(name) + "</a></li>";
  }

  private static String href(List<String> path) throws UnsupportedEncodingException {
    StringBuilder href = new StringBuilder("/");
    for(String segment : path) {
      href.append(encode(segment)).append('/');
    }
    return href.toString();
  }

  private static String encode(String segment) throws UnsupportedEncodingException {
    // URLEncoder makes a space "+", which a path would read as a literal plus. So "my file"
    // becomes "my%20file".
    return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
  }

  private static String title(List<String> path) {
    StringBuilder title = new StringBuilder("/");
    for(String segment : path) {
      title.append(segment).append('/');
    }
    return title.toString();
  }

  private static String page(String title, String body) {
    return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body><h1>"
      + escape(title) + "</h1>" + body + "</body></html>";
  }

  private static String escape(String text) {
    // "&" goes first so the entities added later aren't escaped again. For example "<a&b>" becomes
    // "&lt;a&amp;b&gt;".
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
