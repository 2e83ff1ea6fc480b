package unnamed;

import com.clipsal.cgate.cbus.core.CBusBaseNetwork;
import com.clipsal.cgate.project.Project;
import com.clipsal.cgate.tag.TagException;
import com.clipsal.cgate.tag.TagTable;
import com.clipsal.cgate.tag.TagUpdateException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A project's database: its XML file, a Project element holding Network, Application and Group
 * elements, each with an address and a name.
 */
public final class ProjectDatabase {
  private static final String[] LEVELS = {"Network", "Application", "Group"};

  String signature = null;
  String name = null;
  private URL url = null;
  private Document doc = null;

  private ProjectDatabase() {
  }

  public static ProjectDatabase create() {
    return new ProjectDatabase();
  }

  public final void open(String name, URL url) throws TagException {
    try (InputStream in = url.openStream()) {
      doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
    } catch (Exception e) {
      throw new TagException("Can't read project " + name + ": " + e.getMessage());
    }

    this.url = url;
  }

  /**
   * Reads the project's own file when it is there, else starts an empty project of that name.
   */
  public final void load(String name) {
    try {
      File file = FileUtils.toFile(name);

      if (file.exists()) {
        open(name, file.toURI().toURL());
      } else {
        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element project = doc.createElement("Project");
        project.setAttribute("name", name);
        doc.appendChild(project);
        url = file.toURI().toURL();
      }
    } catch (Exception e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public final void close() {
    doc = null;
    url = null;
  }

  /** Gives the tags the names of the networks, applications and groups by address. */
  public final void syncTags(TagTable tags) throws TagException {
    for (Map.Entry<String, Element> e : elements().entrySet()) {
      tags.put(e.getKey(), e.getValue().getAttribute("name"));
    }
  }

  /** Writes the database, with the tags' names, back to its file. */
  public final void writeAll(TagTable tags) throws TagException {
    for (Map.Entry<String, Element> e : elements().entrySet()) {
      if (tags.containsKey(e.getKey())) {
        e.getValue().setAttribute("name", tags.get(e.getKey()));
      }
    }

    try {
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(doc), new StreamResult(new File(url.toURI())));
    } catch (Exception e) {
      throw new TagException("Can't write project " + name + ": " + e.getMessage());
    }
  }

  public final NetworkConfig getNetworkConfig() {
    return new NetworkConfig(doc.getDocumentElement());
  }

  /** Puts one network for each Network element of the config into the project. */
  public final void loadNetwork(Element config, Project project) throws TagException {
    for (Element network : children(config, LEVELS[0])) {
      project.networks.add(new CBusBaseNetwork(Integer.parseInt(address(network, "")),
                                               network.getAttribute("name")));
    }
  }

  /** Gives the network's Network element the network's name, or the name given. */
  final void applyNetwork(CBusBaseNetwork network, String name, boolean create, boolean notify)
      throws TagUpdateException {
    String address = String.valueOf(network.address);

    for (Element e : children(doc.getDocumentElement(), LEVELS[0])) {
      if (e.getAttribute("address").equals(address)) {
        e.setAttribute("name", name != null ? name : network.name);
        return;
      }
    }

    throw new TagUpdateException("No network " + address);
  }

  /**
   * The networks, applications and groups by address. An address that is missing or not a
   * number, or two groups of one application with one address, fail.
   */
  private Map<String, Element> elements() throws TagException {
    Map<String, Element> map = new LinkedHashMap<>();
    collect(doc.getDocumentElement(), "", 0, map);
    return map;
  }

  private static void collect(Element parent, String prefix, int level, Map<String, Element> map)
      throws TagException {
    for (Element e : children(parent, LEVELS[level])) {
      String key = prefix + address(e, prefix);

      if (map.put(key, e) != null && level == LEVELS.length - 1) {
        throw new TagException("Duplicate group address " + key);
      }

      if (level + 1 < LEVELS.length) {
        collect(e, key + "/", level + 1, map);
      }
    }
  }

  private static String address(Element e, String prefix) throws TagException {
    String address = e.getAttribute("address");

    if (!address.matches("\\d+")) {
      throw new TagException("Bad " + e.getTagName() + " address '" + address + "' in /"
                             + prefix);
    }

    return address;
  }

  private static Iterable<Element> children(Element parent, String tag) {
    List<Element> list = new ArrayList<>();

    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
        list.add((Element) n);
      }
    }

    return list;
  }

  /** The network config of a database: its Project element. */
  public static final class NetworkConfig {
    private final Element project;

    NetworkConfig(Element project) {
      this.project = project;
    }

    public final Element getProject() {
      return project;
    }
  }
}
