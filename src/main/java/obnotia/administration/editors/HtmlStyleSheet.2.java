package obnotia.administration.editors;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.View;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

class HtmlStyleSheet extends AbstractCSSConverter
{
  Vector           classNames;
  Vector           blockStyles;
  Vector           idSelectors;
  Hashtable        namedStyles;

  String currentClass;

  SimpleAttributeSet defaultAttributes;

  // Combines the view's own attributes with the matching style rules; combined results are cached by a selector key.
  public AttributeSet getViewAttributes(View view) {
    int guard = RuntimeFlags.opaqueGuard;
    classNames.removeAllElements();
    blockStyles.removeAllElements();
    idSelectors.removeAllElements();
    Object previous = null;
    AttributeSet viewAttributes;
    try {
      viewAttributes = super.getViewAttributes(view);
    } catch (Throwable error) {
      viewAttributes = new SimpleAttributeSet();
    }
    AttributeSet elementAttributes = view.getElement().getAttributes();
    HTML.Tag tag = (HTML.Tag) elementAttributes.getAttribute(StyleConstants.NameAttribute);
    if (tag == null) {
      return viewAttributes;
    }
    Style rule = getRule(tag, view.getElement());
    Style defaultStyle = getStyle("");
    AttributeSet result = rule;
    if (guard == 0) {
      if (result != null) {
        int multiClass = 0;
        SimpleAttributeSet extra = new SimpleAttributeSet();
        int state = viewAttributes.isDefined(CSS.Attribute.HEIGHT) ? 1 : 0;
        if (guard == 0) {
          AttributeSet source;
          CSS.Attribute key;
          if (state != 0) {
            source = viewAttributes;
            key = CSS.Attribute.HEIGHT;
            if (guard != 0) {
              state = source.isDefined(key) ? 1 : 0;
            } else if (source.getAttribute(key) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, CSS.Attribute.HEIGHT).toString());
              state = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (state != 0) {
                  addCSSAttribute(extra, CSS.Attribute.HEIGHT, length + "");
                }
                source = viewAttributes;
                key = CSS.Attribute.WIDTH;
                state = source.isDefined(key) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              key = CSS.Attribute.WIDTH;
              state = source.isDefined(key) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            key = CSS.Attribute.WIDTH;
            state = source.isDefined(key) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          CSS.Attribute key;
          if (state != 0) {
            source = viewAttributes;
            key = CSS.Attribute.WIDTH;
            if (guard != 0) {
              state = source.isDefined(key) ? 1 : 0;
            } else if (source.getAttribute(key) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, CSS.Attribute.WIDTH).toString());
              state = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (state != 0) {
                  addCSSAttribute(extra, CSS.Attribute.WIDTH, length + "");
                }
                source = viewAttributes;
                key = CSS.Attribute.FONT_FAMILY;
                state = source.isDefined(key) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              key = CSS.Attribute.FONT_FAMILY;
              state = source.isDefined(key) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            key = CSS.Attribute.FONT_FAMILY;
            state = source.isDefined(key) ? 1 : 0;
          }
        }
        String selector;
        int matchFlag;
        l1: {
          String text;
          l2: {
            l3: {
              AttributeSet source;
              CSS.Attribute key;
              l4: {
                l5: {
                  if (guard == 0) {
                    if (state != 0) {
                      source = viewAttributes;
                      key = CSS.Attribute.FONT_FAMILY;
                      if (guard == 0) {
                        if (source.getAttribute(key) != null) {
                          String family = viewAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString();
                          state = family.indexOf(decodeString(""));
                          int missing = -1;
                          if (guard == 0) {
                            if (state != missing) {
                              addCSSAttribute(extra, CSS.Attribute.FONT_WEIGHT, decodeString(""));
                              family = StyleUtilities.replaceText(family, decodeString(""), "").trim();
                            }
                            state = family.indexOf("");
                            if (guard != 0) {
                              break l5;
                            }
                            missing = -1;
                          }
                          if (state != missing) {
                            String familyName = family.substring(0, family.indexOf(""));
                            addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY, familyName);
                          }
                        }
                        source = viewAttributes;
                        key = CSS.Attribute.FONT_SIZE;
                      }
                    } else {
                      source = viewAttributes;
                      key = CSS.Attribute.FONT_SIZE;
                    }
                    if (guard != 0) {
                      break l4;
                    }
                    state = source.isDefined(key) ? 1 : 0;
                  }
                }
                if (state == 0) {
                  break l3;
                }
                source = viewAttributes;
                key = CSS.Attribute.FONT_SIZE;
              }
              Object fontSize = source.getAttribute(key);
              if (guard == 0) {
                if (fontSize == null) {
                  break l3;
                }
                fontSize = viewAttributes.getAttribute(CSS.Attribute.FONT_SIZE);
              }
              selector = fontSize.toString();
              text = selector;
              if (guard == 0) {
                if (text.indexOf("") != -1) {
                  selector = selector.substring(0, selector.indexOf(""));
                  addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, selector);
                }
                text = selector;
              }
              // Percentage font size
              if (guard == 0) {
                if (text != null) {
                  text = selector.trim();
                  if (guard == 0) {
                    if (text.endsWith("")) {
                      View parent = view.getParent();
                      int baseSize;
                      l6: {
                        if (guard == 0) {
                          if (parent == null) {
                            baseSize = 16;
                            break l6;
                          }
                          parent = view;
                        }
                        baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                        if (guard == 0) {
                          if (baseSize == 0) {
                            baseSize = view.getElement().getName().equals(decodeString("")) ? 1 : 0;
                            if (guard == 0) {
                              if (baseSize == 0) {
                                float points = (int) (getFont(getViewAttributes(view.getParent())).getSize()
                                    * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 1)) / 100.0F);
                                l7: {
                                  if (HTMLEditor.unitMode.startsWith(decodeString(""))) {
                                    addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, Math.round(points * 1.33F) + decodeString(""));
                                    if (guard == 0) {
                                      break l7;
                                    }
                                  }
                                  addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                                }
                                if (guard == 0) {
                                  break l3;
                                }
                              }
                              baseSize = 16;
                            }
                          } else {
                            baseSize = 16;
                          }
                        }
                      }
                      int base = baseSize;
                      float percent = Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 1));
                      l8: {
                        l9: {
                          if (guard == 0) {
                            if (!HTMLEditor.unitMode.startsWith(decodeString(""))) {
                              break l9;
                            }
                            addCSSAttribute(extra, CSS.Attribute.FONT_SIZE,
                                toPixelSize((int) (base * percent / 100.0F)) + decodeString(""));
                          }
                          if (guard == 0) {
                            break l8;
                          }
                        }
                        addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, (int) (base * percent / 100.0F) + decodeString(""));
                      }
                      if (guard == 0) {
                        break l3;
                      }
                    }
                    text = selector;
                  }
                } else {
                  text = selector;
                }
              }
              if (guard == 0) {
                if (text != null) {
                  text = selector.trim();
                  if (guard == 0) {
                    if (text.endsWith(decodeString(""))) {
                      View parent = view.getParent();
                      l10: {
                        int baseSize;
                        Throwable error;
                        l11: {
                          l12: {
                            if (guard == 0) {
                              if (parent == null) {
                                break l12;
                              }
                              parent = view;
                            }
                            baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                            if (guard != 0) {
                              break l11;
                            }
                            if (baseSize == 0) {
                              float points = getFont(((JEditorPane) view.getContainer()).getUI()
                                  .getRootView((JEditorPane) view.getContainer()).getAttributes()).getSize()
                                  * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 3));
                              addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                              if (guard == 0) {
                                break l3;
                              }
                            }
                          }
                          try {
                            baseSize = 16;
                          } catch (Throwable thrown) {
                            error = thrown;
                            break l10;
                          }
                        }
                        try {
                          int base = baseSize;
                          int size = (int) (base * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 3)));
                          addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, size + decodeString(""));
                          break l3;
                        } catch (Throwable thrown) {
                          error = thrown;
                        }
                      }
                      if (guard == 0) {
                        break l3;
                      }
                    }
                    text = selector;
                  }
                } else {
                  text = selector;
                }
              }
              if (guard != 0) {
                break l2;
              }
              if (text != null) {
                matchFlag = selector.trim().endsWith(decodeString("")) ? 1 : 0;
                if (guard != 0) {
                  break l1;
                }
                if (matchFlag != 0) {
                  View parent = view.getParent();
                  l13: {
                    int baseSize;
                    Throwable error;
                    l14: {
                      l15: {
                        if (guard == 0) {
                          if (parent == null) {
                            break l15;
                          }
                          parent = view;
                        }
                        baseSize = parent.getElement().getName().equals(decodeString("")) ? 1 : 0;
                        if (guard != 0) {
                          break l14;
                        }
                        if (baseSize == 0) {
                          baseSize = view.getElement().getName().equals(decodeString("")) ? 1 : 0;
                          if (guard != 0) {
                            break l14;
                          }
                          if (baseSize == 0) {
                            float points = getFont(view.getParent().getAttributes()).getSize()
                                * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 2));
                            addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, points + decodeString(""));
                            if (guard == 0) {
                              break l3;
                            }
                          }
                        }
                      }
                      try {
                        baseSize = 16;
                      } catch (Throwable thrown) {
                        error = thrown;
                        break l13;
                      }
                    }
                    try {
                      int base = baseSize;
                      int size = (int) (base * Float.parseFloat(selector.trim().substring(0, selector.trim().length() - 2)));
                      addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, size + decodeString(""));
                    } catch (Throwable thrown) {
                      error = thrown;
                    }
                  }
                }
              }
            }
            text = tag.toString();
          }
          selector = text;
          matchFlag = 0;
        }
        int matchAll = matchFlag;
        boolean leaf = view.getElement().isLeaf();
        String cacheKeyPart;
        l16: {
          l17: {
            HTML.Tag currentTag;
            l18: {
              l19: {
                if (guard == 0) {
                  if (!leaf) {
                    break l19;
                  }
                  currentTag = tag;
                  if (guard != 0) {
                    break l18;
                  }
                  leaf = currentTag.toString().equalsIgnoreCase(decodeString(""));
                }
                if (leaf) {
                  Object spanValue = elementAttributes.getAttribute(HTML.Tag.SPAN);
                  boolean leafFlag;
                  l20: {
                    AttributeSet source;
                    HTML.Tag sourceTag;
                    l21: {
                      if (guard == 0) {
                        if (spanValue == null) {
                          leafFlag = view.getElement().isLeaf();
                          break l20;
                        }
                        source = elementAttributes;
                        sourceTag = HTML.Tag.A;
                        if (guard != 0) {
                          break l21;
                        }
                        spanValue = source.getAttribute(sourceTag);
                      }
                      if (spanValue == null) {
                        leafFlag = view.getElement().isLeaf();
                        break l20;
                      }
                      source = elementAttributes;
                      sourceTag = HTML.Tag.A;
                    }
                    leafFlag = source.isDefined(sourceTag);
                    if (guard == 0) {
                      if (leafFlag) {
                        leafFlag = elementAttributes.isDefined(HTML.Tag.SPAN);
                        if (guard == 0) {
                          if (leafFlag) {
                            AttributeSet spanSet = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                            AttributeSet anchorSet = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                            Object order = spanSet.getAttribute(RuntimeFlags.ATTR_KEY);
                            l22: {
                              if (guard == 0) {
                                if (order == null) {
                                  break l22;
                                }
                                order = anchorSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              }
                              if (guard == 0) {
                                if (order == null) {
                                  break l22;
                                }
                                order = spanSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              }
                              int spanOrder = (Integer) order;
                              int anchorOrder = (Integer) anchorSet.getAttribute(RuntimeFlags.ATTR_KEY);
                              int compare = spanOrder;
                              if (guard == 0) {
                                if (compare > anchorOrder) {
                                  selector = decodeString("");
                                  matchAll = 1;
                                  boolean anchorLeaf = view.getElement().isLeaf();
                                  Object value;
                                  l23: {
                                    if (guard == 0) {
                                      if (!anchorLeaf) {
                                        break l22;
                                      }
                                      value = tag.toString();
                                      if (guard != 0) {
                                        break l23;
                                      }
                                      anchorLeaf = ((String) value).equalsIgnoreCase(decodeString(""));
                                    }
                                    if (!anchorLeaf) {
                                      break l22;
                                    }
                                    value = elementAttributes.getAttribute(HTML.Tag.A);
                                  }
                                  if (guard == 0) {
                                    if (value == null) {
                                      break l22;
                                    }
                                    classNames.addElement("");
                                    value = ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                        .getAttribute(HTML.Attribute.CLASS);
                                  }
                                  if (guard == 0) {
                                    AttributeSet anchorAttributes;
                                    HTML.Attribute htmlKey;
                                    if (value != null) {
                                      anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                      htmlKey = HTML.Attribute.CLASS;
                                      if (guard == 0) {
                                        if (anchorAttributes.isDefined(htmlKey)) {
                                          blockStyles.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                              .getAttribute(HTML.Attribute.CLASS).toString());
                                          blockStyles.addElement(decodeString("")
                                              + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                              .getAttribute(HTML.Attribute.CLASS).toString());
                                        }
                                        anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                        htmlKey = HTML.Attribute.ID;
                                      }
                                    } else {
                                      anchorAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.A);
                                      htmlKey = HTML.Attribute.ID;
                                    }
                                    value = anchorAttributes.getAttribute(htmlKey);
                                  }
                                  if (guard == 0) {
                                    if (value == null) {
                                      break l22;
                                    }
                                    value = elementAttributes.getAttribute(HTML.Tag.A);
                                  }
                                  if (!((AttributeSet) value).isDefined(HTML.Attribute.ID)) {
                                    break l22;
                                  }
                                  idSelectors.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                      .getAttribute(HTML.Attribute.ID).toString());
                                  idSelectors.addElement(decodeString("")
                                      + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.A))
                                      .getAttribute(HTML.Attribute.ID).toString());
                                  if (guard == 0) {
                                    break l22;
                                  }
                                }
                                selector = "";
                                matchAll = 1;
                                compare = view.getElement().isLeaf() ? 1 : 0;
                              }
                              Object value;
                              l24: {
                                if (guard == 0) {
                                  if (compare == 0) {
                                    break l22;
                                  }
                                  value = tag.toString();
                                  if (guard != 0) {
                                    break l24;
                                  }
                                  compare = ((String) value).equalsIgnoreCase(decodeString("")) ? 1 : 0;
                                }
                                if (compare == 0) {
                                  break l22;
                                }
                                value = elementAttributes.getAttribute(HTML.Tag.SPAN);
                              }
                              if (guard == 0) {
                                if (value == null) {
                                  break l22;
                                }
                                classNames.addElement(decodeString(""));
                                value = ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.CLASS);
                              }
                              if (guard == 0) {
                                AttributeSet spanAttributes;
                                HTML.Attribute htmlKey;
                                if (value != null) {
                                  spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                  htmlKey = HTML.Attribute.CLASS;
                                  if (guard == 0) {
                                    if (spanAttributes.isDefined(htmlKey)) {
                                      blockStyles.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                          .getAttribute(HTML.Attribute.CLASS).toString());
                                      blockStyles.addElement(decodeString("")
                                          + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                          .getAttribute(HTML.Attribute.CLASS).toString());
                                    }
                                    spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                    htmlKey = HTML.Attribute.ID;
                                  }
                                } else {
                                  spanAttributes = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN);
                                  htmlKey = HTML.Attribute.ID;
                                }
                                value = spanAttributes.getAttribute(htmlKey);
                              }
                              if (guard == 0) {
                                if (value == null) {
                                  break l22;
                                }
                                value = elementAttributes.getAttribute(HTML.Tag.SPAN);
                              }
                              if (((AttributeSet) value).isDefined(HTML.Attribute.ID)) {
                                idSelectors.addElement(((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.ID).toString());
                                idSelectors.addElement(decodeString("")
                                    + ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.SPAN))
                                    .getAttribute(HTML.Attribute.ID).toString());
                              }
                            }
                            if (guard == 0) {
                              break l17;
                            }
                          }
                          leafFlag = view.getElement().isLeaf();
                        }
                      } else {
                        leafFlag = view.getElement().isLeaf();
                      }
                    }
                  }
                  l25: {
                    if (guard == 0) {
                      if (leafFlag) {
                        leafFlag = tag.toString().equalsIgnoreCase(decodeString(""));
                        if (guard == 0) {
                          if (leafFlag) {
                            AttributeSet source = elementAttributes;
                            HTML.Tag sourceTag = HTML.Tag.A;
                            if (guard == 0) {
                              if (source.getAttribute(sourceTag) == null) {
                                leafFlag = view.getElement().isLeaf();
                                break l25;
                              }
                              source = elementAttributes;
                              sourceTag = HTML.Tag.A;
                            }
                            leafFlag = source.isDefined(sourceTag);
                            if (guard == 0) {
                              if (leafFlag) {
                                classNames.addElement("");
                                cacheKeyPart = "";
                                if (guard != 0) {
                                  break l16;
                                }
                                selector = cacheKeyPart;
                                if (elementAttributes.getAttribute(HTML.Tag.B) == null
                                    || !elementAttributes.isDefined(HTML.Tag.B)) {
                                  break l17;
                                }
                                selector = decodeString("");
                                if (guard == 0) {
                                  break l17;
                                }
                              }
                              leafFlag = view.getElement().isLeaf();
                            }
                          } else {
                            leafFlag = view.getElement().isLeaf();
                          }
                        }
                      } else {
                        leafFlag = view.getElement().isLeaf();
                      }
                    }
                  }
                  if (guard == 0) {
                    if (!leafFlag) {
                      break l17;
                    }
                    cacheKeyPart = tag.toString();
                    if (guard != 0) {
                      break l16;
                    }
                    leafFlag = cacheKeyPart.equalsIgnoreCase(decodeString(""));
                  }
                  if (!leafFlag) {
                    break l17;
                  }
                  AttributeSet source = elementAttributes;
                  HTML.Tag sourceTag = HTML.Tag.SPAN;
                  if (guard == 0) {
                    if (source.getAttribute(sourceTag) == null) {
                      break l17;
                    }
                    source = elementAttributes;
                    sourceTag = HTML.Tag.SPAN;
                  }
                  if (!source.isDefined(sourceTag)) {
                    break l17;
                  }
                  classNames.addElement(decodeString(""));
                  selector = decodeString("");
                  if (guard == 0) {
                    break l17;
                  }
                }
              }
              currentTag = tag;
            }
            if (currentTag == HTML.Tag.IMG) {
              matchAll = 1;
            }
          }
          cacheKeyPart = "";
        }
        String cacheKey = cacheKeyPart;
        StringBuffer buffer = new StringBuffer();
        int check = selector.equalsIgnoreCase(decodeString("")) ? 1 : 0;
        l26: {
          if (guard == 0) {
            if (check == 0) {
              check = selector.equalsIgnoreCase(decodeString("")) ? 1 : 0;
              if (guard == 0) {
                if (check == 0) {
                  View parent = view.getParent();
                  Object probe = parent;
                  if (guard == 0) {
                    if (probe != null) {
                      View ancestor = parent;
                      int climb;
                      if (guard == 0) {
                        if (!ancestor.getElement().getName().equalsIgnoreCase(decodeString(""))) {
                          classNames.addElement(parent.getElement().getName());
                          buffer.append(parent.getElement().getName() + "");
                          AttributeSet parentAttributes = parent.getElement().getAttributes();
                          Object attributeValue = parentAttributes.getAttribute(HTML.Attribute.CLASS);
                          if (guard == 0) {
                            l27: {
                              if (attributeValue != null) {
                                String classes = (String) parentAttributes.getAttribute(HTML.Attribute.CLASS);
                                if (guard == 0) {
                                  if (classes.indexOf(" ") != -1) {
                                    String chain = parent.getElement().getName();
                                    StringTokenizer tokenizer = new StringTokenizer(classes, " ");
                                    while (tokenizer.hasMoreTokens()) {
                                      String token = tokenizer.nextToken();
                                      blockStyles.addElement("" + token);
                                      buffer.append("" + token + "");
                                      blockStyles.addElement(parent.getElement().getName() + "" + token);
                                      chain = chain + "" + token;
                                      blockStyles.addElement(chain);
                                      buffer.append(parent.getElement().getName() + "" + token + "");
                                      multiClass = 1;
                                      if (guard != 0) {
                                        break l27;
                                      }
                                      if (guard != 0) {
                                        break;
                                      }
                                    }
                                    if (guard == 0) {
                                      break l27;
                                    }
                                  }
                                  blockStyles.addElement("" + classes);
                                  buffer.append("" + classes + "");
                                  blockStyles.addElement(parent.getElement().getName() + "" + classes);
                                }
                                buffer.append(parent.getElement().getName() + "" + classes + "");
                              }
                            }
                            attributeValue = parentAttributes.getAttribute(HTML.Attribute.ID);
                          }
                          if (attributeValue != null) {
                            idSelectors.addElement("" + parentAttributes.getAttribute(HTML.Attribute.ID));
                            buffer.append("" + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                            idSelectors.addElement(parent.getElement().getName() + ""
                                + parentAttributes.getAttribute(HTML.Attribute.ID));
                            buffer.append(parent.getElement().getName() + ""
                                + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                            climb = 0;
                          } else {
                            climb = 0;
                          }
                        } else {
                          climb = 0;
                        }
                      } else {
                        climb = 1;
                      }
                      // Walk up the remaining ancestors
                      while (true) {
                        if (climb != 0) {
                          View current = ancestor;
                          if (current == null) {
                            break;
                          }
                          View next = current;
                          if (guard == 0) {
                            if (!next.getElement().getName().equalsIgnoreCase(decodeString(""))) {
                              classNames.addElement(current.getElement().getName());
                              buffer.append(current.getElement().getName() + "");
                              AttributeSet parentAttributes = current.getElement().getAttributes();
                              Object attributeValue = parentAttributes.getAttribute(HTML.Attribute.CLASS);
                              if (guard == 0) {
                                l30: {
                                  if (attributeValue != null) {
                                    String classes = (String) parentAttributes.getAttribute(HTML.Attribute.CLASS);
                                    if (guard == 0) {
                                      if (classes.indexOf(" ") != -1) {
                                        String chain = current.getElement().getName();
                                        StringTokenizer tokenizer = new StringTokenizer(classes, " ");
                                        while (tokenizer.hasMoreTokens()) {
                                          String token = tokenizer.nextToken();
                                          blockStyles.addElement("" + token);
                                          buffer.append("" + token + "");
                                          blockStyles.addElement(current.getElement().getName() + "" + token);
                                          buffer.append(current.getElement().getName() + "" + token + "");
                                          multiClass = 1;
                                          chain = chain + "" + token;
                                          blockStyles.addElement(chain);
                                          if (guard != 0) {
                                            break l30;
                                          }
                                          if (guard != 0) {
                                            break;
                                          }
                                        }
                                        if (guard == 0) {
                                          break l30;
                                        }
                                      }
                                      blockStyles.addElement("" + classes);
                                      buffer.append("" + classes + "");
                                      blockStyles.addElement(current.getElement().getName() + "" + classes);
                                    }
                                    buffer.append(current.getElement().getName() + "" + classes + "");
                                  }
                                }
                                attributeValue = parentAttributes.getAttribute(HTML.Attribute.ID);
                              }
                              if (attributeValue != null) {
                                idSelectors.addElement("" + parentAttributes.getAttribute(HTML.Attribute.ID));
                                buffer.append("" + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                                idSelectors.addElement(current.getElement().getName() + ""
                                    + parentAttributes.getAttribute(HTML.Attribute.ID));
                                buffer.append(current.getElement().getName() + ""
                                    + parentAttributes.getAttribute(HTML.Attribute.ID) + "");
                              }
                            }
                            next = current;
                          }
                          parent = next;
                          if (guard != 0) {
                            break;
                          }
                          climb = 0;
                        } else {
                          ancestor = parent.getParent();
                          climb = 1;
                        }
                      }
                    }
                    probe = elementAttributes.getAttribute(HTML.Attribute.CLASS);
                  }
                  Object classAttribute = probe;
                  String className = "";
                  String idName = "";
                  Object lookup = classAttribute;
                  if (guard == 0) {
                    AttributeSet source;
                    HTML.Attribute key;
                    if (lookup != null) {
                      source = elementAttributes;
                      key = HTML.Attribute.CLASS;
                      if (guard == 0) {
                        if (source.containsAttribute(key, classAttribute)) {
                          className = classAttribute.toString();
                        }
                        source = elementAttributes;
                        key = HTML.Attribute.ID;
                      }
                    } else {
                      source = elementAttributes;
                      key = HTML.Attribute.ID;
                    }
                    lookup = source.getAttribute(key);
                  }
                  Object idValue = lookup;
                  boolean contains;
                  if (idValue != null) {
                    contains = elementAttributes.containsAttribute(HTML.Attribute.ID, idValue);
                    if (guard == 0) {
                      if (contains) {
                        idName = idValue.toString();
                      }
                      contains = true;
                    }
                  } else {
                    contains = true;
                  }
                  boolean resolved = contains;
                  buffer.append(selector + decodeString("") + className + "" + idName);
                  buffer.append(StyleUtilities.toKeyString(viewAttributes));
                  cacheKey = buffer.toString();
                  // Reuse the result computed earlier for the same key
                  if (this.namedStyles.get(cacheKey) != null) {
                    return new CompositeAttributeSet(new AttributeSet[]{(AttributeSet) this.namedStyles.get(cacheKey), viewAttributes});
                  }
                  try {
                    int matches = 0;
                    Enumeration styleNames = getStyleNames();
                    l32: while (styleNames.hasMoreElements()) {
                      String styleName = (String) styleNames.nextElement();
                      check = styleName.indexOf("");
                      if (guard != 0) {
                        break l26;
                      }
                      int notFound = -1;
                      int applies;
                      Style candidate;
                      int position;
                      l33: while (true) {
                        l34: {
                          if (guard == 0) {
                            if (check == notFound) {
                              continue l32;
                            }
                            check = styleName.indexOf(idName);
                            if (guard != 0) {
                              break l34;
                            }
                            notFound = -1;
                          }
                          if (check == notFound) {
                            check = styleName.indexOf(className);
                            if (guard == 0) {
                              if (check == -1) {
                                check = styleName.indexOf(selector);
                                if (guard == 0) {
                                  if (check == -1) {
                                    check = multiClass;
                                    if (guard == 0) {
                                      if (check == 0) {
                                        check = className.indexOf(" ");
                                        if (guard == 0) {
                                          if (check == -1) {
                                            check = matchAll;
                                            if (guard == 0) {
                                              if (check == 0) {
                                                continue l32;
                                              }
                                              check = 0;
                                            }
                                          } else {
                                            check = 0;
                                          }
                                        }
                                      } else {
                                        check = 0;
                                      }
                                    }
                                  } else {
                                    check = 0;
                                  }
                                }
                              } else {
                                check = 0;
                              }
                            }
                          } else {
                            check = 0;
                          }
                        }
                        applies = check;
                        candidate = getStyle(styleName);
                        int flag = multiClass;
                        l35: {
                          String prefix;
                          l36: {
                            l37: {
                              if (guard == 0) {
                                if (flag != 0) {
                                  break l37;
                                }
                                flag = matchAll;
                              }
                              if (guard == 0) {
                                if (flag != 0) {
                                  break l37;
                                }
                                prefix = className;
                                if (guard != 0) {
                                  break l36;
                                }
                                flag = prefix.indexOf(" ");
                              }
                              if (flag == -1) {
                                position = styleName.indexOf("" + idName + "" + className);
                                if (guard != 0) {
                                  break;
                                }
                                if (position == -1) {
                                  break l35;
                                }
                              }
                            }
                            prefix = selector;
                          }
                          String compound = prefix;
                          StringTokenizer tokenizer = new StringTokenizer(className, " ");
                          while (tokenizer.hasMoreTokens()) {
                            int allMatch = 1;
                            String token = tokenizer.nextToken();
                            compound = compound + "" + token;
                            check = styleName.indexOf("" + token + " ");
                            l39: {
                              l40: {
                                if (guard == 0) {
                                  notFound = -1;
                                  if (guard != 0) {
                                    continue l33;
                                  }
                                  if (check != notFound) {
                                    break l40;
                                  }
                                  check = styleName.endsWith("" + token) ? 1 : 0;
                                }
                                if (guard == 0) {
                                  if (check != 0) {
                                    break l40;
                                  }
                                  check = styleName.indexOf("" + token + "");
                                }
                                int missingIndex = -1;
                                if (guard == 0) {
                                  if (check != missingIndex) {
                                    break l40;
                                  }
                                  check = styleName.indexOf("" + idName + "" + className);
                                  missingIndex = -1;
                                }
                                if (check == missingIndex) {
                                  break l39;
                                }
                              }
                              StringTokenizer parts = new StringTokenizer(styleName, " ");
                              while (true) {
                                int hit;
                                l42: {
                                  if (parts.hasMoreTokens()) {
                                    String part = parts.nextToken();
                                    hit = part.equalsIgnoreCase("" + idName) ? 1 : 0;
                                    if (guard == 0) {
                                      l43: {
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(selector + "" + idName) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase("" + idName + "" + className) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(compound) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase("" + token) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = part.equalsIgnoreCase(selector + "" + token) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = classNames.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = blockStyles.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = idSelectors.contains(part) ? 1 : 0;
                                        }
                                        if (guard == 0) {
                                          if (hit != 0) {
                                            break l43;
                                          }
                                          hit = 0;
                                        }
                                        allMatch = hit;
                                        if (guard == 0) {
                                          hit = allMatch;
                                          break l42;
                                        }
                                      }
                                      if (guard == 0) {
                                        continue;
                                      }
                                      hit = allMatch;
                                    }
                                  } else {
                                    hit = allMatch;
                                  }
                                }
                                if (guard == 0) {
                                  if (hit != 0) {
                                    hit = styleName.indexOf("" + idName + "" + className);
                                    if (guard == 0) {
                                      if (hit != -1) {
                                        extra.addAttributes(candidate);
                                      }
                                      hit = allMatch;
                                    }
                                  } else {
                                    hit = allMatch;
                                  }
                                }
                                if (guard == 0) {
                                  if (hit == 0) {
                                    break;
                                  }
                                  hit = extra.containsAttributes(candidate) ? 1 : 0;
                                }
                                if (guard == 0) {
                                  if (hit != 0) {
                                    break;
                                  }
                                  extra.addAttributes(candidate);
                                  applies = 1;
                                  hit = 1;
                                }
                                int ignored = hit;
                                break;
                              }
                            }
                            if (guard != 0) {
                              break;
                            }
                          }
                        }
                        position = multiClass;
                        break;
                      }
                      l44: {
                        if (guard == 0) {
                          if (position == 0) {
                            position = matchAll;
                            if (guard == 0) {
                              if (position == 0) {
                                break l44;
                              }
                              position = applies;
                            }
                          } else {
                            position = applies;
                          }
                        }
                        if (guard == 0) {
                          if (position != 0) {
                            break l44;
                          }
                          position = 1;
                        }
                        int accept = position;
                        int index = styleName.trim().indexOf(" ");
                        int notFoundIndex = -1;
                        if (guard == 0) {
                          if (index == notFoundIndex) {
                            break l44;
                          }
                          index = styleName.indexOf(" " + selector + " ");
                          notFoundIndex = -1;
                        }
                        l45: {
                          l46: {
                            if (guard == 0) {
                              if (index != notFoundIndex) {
                                break l45;
                              }
                              index = styleName.indexOf(" " + selector + "");
                              if (guard != 0) {
                                break l46;
                              }
                              notFoundIndex = -1;
                            }
                            if (index != notFoundIndex) {
                              break l45;
                            }
                            index = styleName.endsWith(" " + selector) ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (index != 0) {
                              break l45;
                            }
                            index = idName.equals("") ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (index != 0) {
                              break l44;
                            }
                            index = styleName.indexOf("" + idName);
                          }
                          if (index == -1) {
                            break l44;
                          }
                        }
                        StringTokenizer tokenizer = new StringTokenizer(styleName, " ");
                        while (true) {
                          int known;
                          l48: {
                            if (tokenizer.hasMoreTokens()) {
                              String part = tokenizer.nextToken();
                              known = classNames.contains(part) ? 1 : 0;
                              if (guard == 0) {
                                l49: {
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = blockStyles.contains(part) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = idSelectors.contains(part) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known != 0) {
                                      break l49;
                                    }
                                    known = part.equalsIgnoreCase(selector) ? 1 : 0;
                                  }
                                  if (guard == 0) {
                                    if (known == 0) {
                                      known = part.equalsIgnoreCase("" + idName) ? 1 : 0;
                                      if (guard == 0) {
                                        if (known == 0) {
                                          accept = 0;
                                          if (guard == 0) {
                                            known = accept;
                                            break l48;
                                          }
                                        }
                                        known = tokenizer.hasMoreTokens() ? 1 : 0;
                                      }
                                    } else {
                                      known = tokenizer.hasMoreTokens() ? 1 : 0;
                                    }
                                  }
                                  if (guard == 0) {
                                    if (known == 0) {
                                      break l49;
                                    }
                                    known = 0;
                                  }
                                  accept = known;
                                  if (guard == 0) {
                                    known = accept;
                                    break l48;
                                  }
                                }
                                if (guard == 0) {
                                  continue;
                                }
                                known = accept;
                              }
                            } else {
                              known = accept;
                            }
                          }
                          if (guard == 0) {
                            if (known == 0) {
                              break;
                            }
                            known = extra.containsAttributes(candidate) ? 1 : 0;
                          }
                          if (guard == 0) {
                            if (known != 0) {
                              break;
                            }
                            extra.addAttributes(candidate);
                            known = 1;
                          }
                          int ignored = known;
                          break;
                        }
                      }
                      if (guard != 0) {
                        break;
                      }
                    }
                  } catch (Throwable error) {
                    error.printStackTrace();
                  }
                  check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
                } else {
                  check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
                }
              }
            } else {
              check = viewAttributes.isDefined(decodeString("")) ? 1 : 0;
            }
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                extra.addAttribute(decodeString(""), viewAttributes.getAttribute(decodeString("")));
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_TOP, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_RIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.HEIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_TOP, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_BOTTOM, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.PADDING_LEFT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_BOTTOM, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_RIGHT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.MARGIN_LEFT, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard != 0) {
              check = source.isDefined(name) ? 1 : 0;
            } else if (source.getAttribute(name) != null) {
              float length = StyleUtilities.parseLength(StyleUtilities.getAttributeValue(this, viewAttributes, decodeString("")).toString());
              check = length > -1.0F ? 1 : length == -1.0F ? 0 : -1;
              if (guard == 0) {
                if (check != 0) {
                  addCSSAttribute(extra, CSS.Attribute.WIDTH, length + "");
                }
                source = viewAttributes;
                name = decodeString("");
                check = source.isDefined(name) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              name = decodeString("");
              check = source.isDefined(name) ? 1 : 0;
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
            check = source.isDefined(name) ? 1 : 0;
          }
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.FONT, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.FONT_SIZE, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.BACKGROUND_POSITION, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.BACKGROUND_REPEAT, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          AttributeSet source;
          String name;
          if (check != 0) {
            source = viewAttributes;
            name = decodeString("");
            if (guard == 0) {
              if (source.getAttribute(name) != null) {
                addCSSAttribute(extra, CSS.Attribute.DISPLAY, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = viewAttributes;
              name = decodeString("");
            }
          } else {
            source = viewAttributes;
            name = decodeString("");
          }
          check = source.isDefined(name) ? 1 : 0;
        }
        if (guard == 0) {
          if (check != 0 && viewAttributes.getAttribute(decodeString("")) != null) {
            extra.addAttribute(decodeString(""), viewAttributes.getAttribute(decodeString("")));
          }
          check = HTMLEditor.ignoreFontAttributes ? 1 : 0;
        }
        // Attributes taken from the element's FONT tag and inline CSS
        l50: {
          if (guard == 0) {
            AttributeSet source;
            if (check == 0) {
              source = elementAttributes;
              l51: {
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.getAttribute(HTML.Tag.FONT) != null) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.isDefined(CSS.Attribute.FONT_FAMILY)) {
                            source = elementAttributes;
                            if (guard == 0) {
                              if (source.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {
                                addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY,
                                    elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                                if (guard == 0) {
                                  source = elementAttributes;
                                  break l51;
                                }
                              }
                              source = elementAttributes;
                            }
                          } else {
                            source = elementAttributes;
                          }
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.isDefined(CSS.Attribute.FONT_FAMILY)) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.getAttribute(CSS.Attribute.FONT_FAMILY) != null) {
                            addCSSAttribute(extra, CSS.Attribute.FONT_FAMILY,
                                elementAttributes.getAttribute(CSS.Attribute.FONT_FAMILY).toString());
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
              }
              l52: {
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.getAttribute(HTML.Tag.FONT) != null) {
                        source = (AttributeSet) elementAttributes.getAttribute(HTML.Tag.FONT);
                        if (guard == 0) {
                          if (source.getAttribute(HTML.Attribute.SIZE) != null) {
                            addCSSAttributeFromHTML(extra, CSS.Attribute.FONT_SIZE,
                                ((AttributeSet) elementAttributes.getAttribute(HTML.Tag.FONT))
                                .getAttribute(HTML.Attribute.SIZE).toString());
                            if (guard == 0) {
                              source = elementAttributes;
                              break l52;
                            }
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
                if (guard == 0) {
                  if (source != null) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.isDefined(CSS.Attribute.FONT_SIZE)) {
                        source = elementAttributes;
                        if (guard == 0) {
                          if (source.getAttribute(CSS.Attribute.FONT_SIZE) != null) {
                            addCSSAttributeFromHTML(extra, CSS.Attribute.FONT_SIZE,
                                elementAttributes.getAttribute(CSS.Attribute.FONT_SIZE).toString());
                          }
                          source = elementAttributes;
                        }
                      } else {
                        source = elementAttributes;
                      }
                    }
                  } else {
                    source = elementAttributes;
                  }
                }
              }
              if (guard == 0) {
                if (source != null) {
                  source = elementAttributes;
                  if (guard == 0) {
                    if (source.getAttribute(HTML.Tag.FONT) != null) {
                      source = elementAttributes;
                      if (guard == 0) {
                        if (source.isDefined(CSS.Attribute.COLOR)) {
                          source = elementAttributes;
                          if (guard == 0) {
                            if (source.getAttribute(CSS.Attribute.COLOR) != null) {
                              addCSSAttribute(extra, CSS.Attribute.COLOR,
                                  elementAttributes.getAttribute(CSS.Attribute.COLOR).toString());
                              if (guard == 0) {
                                source = viewAttributes;
                                check = source.isDefined(decodeString("")) ? 1 : 0;
                                break l50;
                              }
                            }
                            source = elementAttributes;
                          }
                        } else {
                          source = elementAttributes;
                        }
                      }
                    } else {
                      source = elementAttributes;
                    }
                  }
                } else {
                  source = elementAttributes;
                }
              }
              if (guard != 0) {
                check = source.isDefined(decodeString("")) ? 1 : 0;
              } else if (source != null) {
                check = elementAttributes.isDefined(CSS.Attribute.COLOR) ? 1 : 0;
                if (guard == 0) {
                  if (check != 0) {
                    source = elementAttributes;
                    if (guard == 0) {
                      if (source.getAttribute(CSS.Attribute.COLOR) != null) {
                        addCSSAttribute(extra, CSS.Attribute.COLOR,
                            elementAttributes.getAttribute(CSS.Attribute.COLOR).toString());
                      }
                      source = viewAttributes;
                    }
                  } else {
                    source = viewAttributes;
                  }
                  check = source.isDefined(decodeString("")) ? 1 : 0;
                }
              } else {
                source = viewAttributes;
                check = source.isDefined(decodeString("")) ? 1 : 0;
              }
            } else {
              source = viewAttributes;
              check = source.isDefined(decodeString("")) ? 1 : 0;
            }
          }
        }
        if (guard == 0) {
          AttributeSet source;
          if (check != 0) {
            source = viewAttributes;
            if (guard == 0) {
              if (source.getAttribute(decodeString("")) != null) {
                addCSSAttribute(extra, CSS.Attribute.COLOR, viewAttributes.getAttribute(decodeString("")).toString());
              }
              source = elementAttributes;
            }
          } else {
            source = elementAttributes;
          }
          check = source.isDefined(CssAttributeValue.PRESET_P) ? 1 : 0;
        }
        if (guard == 0) {
          if (check != 0 && elementAttributes.getAttribute(CssAttributeValue.PRESET_P) != null) {
            extra.addAttribute(CssAttributeValue.PRESET_P, elementAttributes.getAttribute(CssAttributeValue.PRESET_P));
          }
          check = extra.isEmpty() ? 1 : 0;
        }
        if (guard == 0) {
          if (check == 0) {
            Object ignored = null;
            CompositeAttributeSet combined;
            if (defaultStyle != null) {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule, defaultStyle});
            } else {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule});
            }
            this.namedStyles.put(cacheKey, extra);
            return combined;
          }
          check = view.getElement().isLeaf() ? 1 : 0;
        }
        if (check != 0) {
          result = rule;
          if (guard != 0) {
            return result;
          }
          if (result != null) {
            Object ignored = null;
            CompositeAttributeSet combined;
            if (defaultStyle != null) {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule, defaultStyle});
            } else {
              combined = new CompositeAttributeSet(new AttributeSet[]{extra, viewAttributes, rule});
            }
            return combined;
          }
        }
      }
      result = viewAttributes;
    }
    return result;
  }

  public boolean addCSSAttributeFromHTML(MutableAttributeSet set, CSS.Attribute attribute, String value)
  {
    int guard = RuntimeFlags.opaqueGuard;
    boolean startsWith = HTMLEditor.unitMode.startsWith(decodeString(""));
    if (guard == 0) {
      if (startsWith && attribute == CSS.Attribute.FONT_SIZE) {
        try {
          int size = value.startsWith("") ? 1 : 0;
          l1: {
            if (guard == 0) {
              if (size != 0) {
                break l1;
              }
              size = value.startsWith("") ? 1 : 0;
            }
            if (guard == 0) {
              if (size != 0) {
                break l1;
              }
              size = Integer.parseInt(value);
            }
            if (size > 7) {
              set.addAttribute(attribute, value);
              set.addAttribute(StyleConstants.FontSize, value);
              return true;
            }
          }
          set.addAttribute(attribute, (int) getPointSize(value) + "");
          set.addAttribute(StyleConstants.FontSize, (int) getPointSize(value) + "");
          addCSSAttribute(set, attribute, (int) getPointSize(value) + "");
          if (guard == 0) {
            return true;
          }
          set.addAttribute(attribute, value);
          set.addAttribute(StyleConstants.FontSize, value);
          return true;
        } catch (Throwable error) {
          return super.addCSSAttributeFromHTML(set, attribute, value);
        }
      }
      startsWith = super.addCSSAttributeFromHTML(set, attribute, value);
    }
    return startsWith;
  }

  Style createNamedStyle(String name) {
    return new StyleContext.NamedStyle(name, getStyle(decodeString("")));
  }
}
