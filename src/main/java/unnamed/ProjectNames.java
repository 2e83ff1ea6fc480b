package unnamed;

/**
 * Project names: letters, digits and underscores, case-insensitive and kept in upper case.
 */
public final class ProjectNames {
  private ProjectNames() {
  }

  /**
   * Returns the name in upper case, or null when it is not a legal project name.
   */
  public static String validate(String name) {
    return name != null && name.matches("\\w+") ? name.toUpperCase() : null;
  }

  public static String normalize(String name) {
    return validate(name);
  }
}
