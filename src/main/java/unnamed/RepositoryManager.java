package unnamed;

import java.util.ArrayList;

/**
 * The project repositories: the XML repository at the project directory, then a FileRepository
 * at the db.path setting. The XML one is current at the start.
 */
public final class RepositoryManager {
  private static final RepositoryManager INSTANCE = new RepositoryManager();

  public final ArrayList<Repository> repositories = new ArrayList<>();
  public Repository current = null;

  private RepositoryManager() {
    repositories.add(new XmlRepository(FileUtils.projectDir()));
    repositories.add(new FileRepository(System.getProperty("db.path", "project.db")));
    current = repositories.get(0);
  }

  public static RepositoryManager getInstance() {
    return INSTANCE;
  }

  public final Repository getRepositoryAt(int index) {
    return repositories.get(index);
  }
}
