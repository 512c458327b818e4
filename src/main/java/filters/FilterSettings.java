package filters;

/**
 * FilterItem under the name the collage editors give a photo's own effect and adjustments.
 */
public class FilterSettings extends FilterItem {
}
