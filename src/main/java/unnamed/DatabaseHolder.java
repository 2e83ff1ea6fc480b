package unnamed;

/**
 * Something that holds a ProjectDatabase.
 */
public interface DatabaseHolder {
  ProjectDatabase getDatabase();

  void setDatabase(ProjectDatabase database);

  void createDatabase();
}
