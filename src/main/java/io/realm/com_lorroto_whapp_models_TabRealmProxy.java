/*
 * Maps the Tab model onto one row of a Realm table, so that every realmGet$/realmSet$ call reads
 * or writes that row through proxyState instead of plain Java fields. Static helpers describe the
 * expected table schema and look up column indexes, build or update Tab rows from a JSONObject or
 * a JsonReader stream, copy unmanaged object graphs in (copyOrUpdate choosing update or copy),
 * bulk-write rows by index (insert, insertOrUpdate) and detach managed rows into plain Tab
 * objects. Rows are keyed by the int primary key index, which cannot change once a row exists. The
 * two link lists are filled by calling the matching Category and Area proxies, with a per-call
 * cache so a shared or cyclic reference is handled once. A proxy can only be constructed while
 * BaseRealm.objectContext holds the realm, row and column info for it, and callers clear that
 * context afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.lorroto.whapp.models.Area;
import com.lorroto.whapp.models.Category;
import com.lorroto.whapp.models.Tab;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Tab whose accessors are overridden to go to the database row; plain Tab instances
 * are the unmanaged form that the static helpers copy from and into.
 */
public class com_lorroto_whapp_models_TabRealmProxy extends Tab
    implements RealmObjectProxy, com_lorroto_whapp_models_TabRealmProxyInterface {

  /**
   * Holds the column index of each of the six Tab properties in the current table, resolved once
   * from the schema so accessors can address cells without name lookups.
   */
  static final class TabColumnInfo extends ColumnInfo {
    long indexIndex;
    long fromDateIndex;
    long selectedCategoriesIndex;
    long selectedAreasIndex;
    long nameIndex;
    long isFavoritIndex;

    /**
     * Resolves each column from the schema entry named Tab; addColumnDetails maps the Java field
     * name to the internal column name (identical here) and returns the index stored in the
     * matching field.
     */
    TabColumnInfo(OsSchemaInfo schemaInfo) {
      // The 6 is the number of columns registered below and must grow if a property is added.
      super(6);
      OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Tab");
      this.indexIndex = addColumnDetails("index", "index", objectSchemaInfo);
      this.fromDateIndex = addColumnDetails("fromDate", "fromDate", objectSchemaInfo);
      this.selectedCategoriesIndex = addColumnDetails("selectedCategories", "selectedCategories", objectSchemaInfo);
      this.selectedAreasIndex = addColumnDetails("selectedAreas", "selectedAreas", objectSchemaInfo);
      this.nameIndex = addColumnDetails("name", "name", objectSchemaInfo);
      this.isFavoritIndex = addColumnDetails("isFavorit", "isFavorit", objectSchemaInfo);
    }

    /**
     * Copy constructor used by copy(boolean); the base class records mutability and the copy call
     * then fills the six index fields from the source.
     */
    TabColumnInfo(ColumnInfo src, boolean mutable) {
      super(src, mutable);
      copy(src, this);
    }

    @Override
    protected final ColumnInfo copy(boolean mutable) {
      return new TabColumnInfo(this, mutable);
    }

    @Override
    protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
      final TabColumnInfo src = (TabColumnInfo) rawSrc;
      final TabColumnInfo dst = (TabColumnInfo) rawDst;
      dst.indexIndex = src.indexIndex;
      dst.fromDateIndex = src.fromDateIndex;
      dst.selectedCategoriesIndex = src.selectedCategoriesIndex;
      dst.selectedAreasIndex = src.selectedAreasIndex;
      dst.nameIndex = src.nameIndex;
      dst.isFavoritIndex = src.isFavoritIndex;
    }
  }

  /**
   * Column indexes for this proxy's table, taken from the thread-local object context when the
   * proxy is built.
   */
  private TabColumnInfo columnInfo;
  /**
   * Links this proxy to its realm and row; it stays null until realm$injectObjectContext fills it,
   * and every accessor dereferences it.
   */
  private ProxyState<Tab> proxyState;
  /**
   * Lazily created wrapper over the row's Category link list, kept so repeated getter calls return
   * the same RealmList instance.
   */
  private RealmList<Category> selectedCategoriesRealmList;
  /**
   * Lazily created wrapper over the row's Area link list, cached for the same reason as the
   * Category list.
   */
  private RealmList<Area> selectedAreasRealmList;
  /**
   * Built once when the class loads and returned by getExpectedObjectSchemaInfo, so every caller
   * sees the same schema description.
   */
  private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

  /**
   * proxyState is dereferenced here, so realm$injectObjectContext must already have run during
   * construction; marking construction finished makes later setter calls take the normal write
   * path rather than the default-value path.
   */
  com_lorroto_whapp_models_TabRealmProxy() {
    proxyState.setConstructionFinished();
  }

  @Override
  public void realm$injectObjectContext() {
    if (this.proxyState != null) {
      return;
    }
    // The context is per thread, so it must be set on the same thread that constructs the proxy
    // and cleared afterwards, as the finally blocks in the static helpers do.
    final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
    this.columnInfo = (TabColumnInfo) context.getColumnInfo();
    this.proxyState = new ProxyState<Tab>(this);
    proxyState.setRealm$realm(context.getRealm());
    proxyState.setRow$realm(context.getRow());
    proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
    proxyState.setExcludeFields$realm(context.getExcludeFields());
  }

  @SuppressWarnings("cast")
  public int realmGet$index() {
    proxyState.getRealm$realm().checkIfValid();
    // The column stores a long; the cast to int drops the high bits, so only values that fit in an
    // int round-trip.
    return (int) proxyState.getRow$realm().getLong(columnInfo.indexIndex);
  }

  /**
   * Setting the key is only tolerated while the object is being built, where the value is silently
   * ignored; the key is instead passed to createObjectInternal when the row is made.
   */
  public void realmSet$index(int value) {
    if (proxyState.isUnderConstruction()) {
      // default value of the primary key is always ignored.
      return;
    }

    proxyState.getRealm$realm().checkIfValid();
    // Any call after construction, even with the current value, ends in this exception once the
    // realm check passes.
    throw new RealmException("Primary key field 'index' cannot be changed after object was created.");
  }

  public long realmGet$fromDate() {
    proxyState.getRealm$realm().checkIfValid();
    return (long) proxyState.getRow$realm().getLong(columnInfo.fromDateIndex);
  }

  /**
   * Setters called while the object is still being built write only if the context accepts
   * defaults; after construction they validate the realm and write the cell directly.
   */
  public void realmSet$fromDate(long value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      // Writes through the table with the row index and a trailing true flag instead of
      // Row.setLong, as every construction-time setter in this class does.
      row$realm.getTable().setLong(columnInfo.fromDateIndex, row$realm.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setLong(columnInfo.fromDateIndex, value);
  }

  /**
   * Returns a live list backed by the row's link column; changes to it write straight to the
   * database.
   */
  public RealmList<Category> realmGet$selectedCategories() {
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (selectedCategoriesRealmList != null) {
      return selectedCategoriesRealmList;
    } else {
      // getModelList gives the native link list for this row, wrapped once in a RealmList bound to
      // the same realm.
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.selectedCategoriesIndex);
      selectedCategoriesRealmList = new RealmList<Category>(Category.class, osList, proxyState.getRealm$realm());
      return selectedCategoriesRealmList;
    }
  }

  /**
   * Replaces the row's Category links with the given list; null empties the links.
   */
  public void realmSet$selectedCategories(RealmList<Category> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      // Fields named in excludeFields are skipped during construction so JSON import can fill the
      // list itself afterwards.
      if (proxyState.getExcludeFields$realm().contains("selectedCategories")) {
        return;
      }
      // An unmanaged list may hold unmanaged items, so during construction each such item is
      // copied into the realm first; null and managed items are kept as they are.
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<Category> original = value;
        value = new RealmList<Category>();
        for (Category item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    // From here the same write runs for construction and normal calls; each item must be a managed
    // object of this realm, which checkValidObject checks before its row index is read.
    OsList links = proxyState.getRow$realm().getModelList(columnInfo.selectedCategoriesIndex);
    int objects = (value == null) ? 0 : value.size();
    // When the lengths match, links are overwritten in place by position; for example a stored
    // list of 2 and a new list of 2 gives two setRow calls and no removal.
    if (value != null && value.size() == links.size()) {
      objects = value.size();
      for (int i=0; i < objects; i++) {
        Category linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      // Otherwise all links are dropped and the new items appended in order, so a stored list of 2
      // and a new one of 3 ends with exactly those 3 links.
      links.removeAll();
      if (value == null) {
        return;
      }
      objects = value.size();
      for (int i=0; i < objects; i++) {
        Category linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  /**
   * Same lazy, cached wrapper as realmGet$selectedCategories, over the Area link column.
   */
  public RealmList<Area> realmGet$selectedAreas() {
    proxyState.getRealm$realm().checkIfValid();
    // use the cached value if available
    if (selectedAreasRealmList != null) {
      return selectedAreasRealmList;
    } else {
      OsList osList = proxyState.getRow$realm().getModelList(columnInfo.selectedAreasIndex);
      selectedAreasRealmList = new RealmList<Area>(Area.class, osList, proxyState.getRealm$realm());
      return selectedAreasRealmList;
    }
  }

  /**
   * Mirrors realmSet$selectedCategories for Area links: construction-time copying of unmanaged
   * items, in-place overwrite when lengths match, otherwise clear and append.
   */
  public void realmSet$selectedAreas(RealmList<Area> value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      if (proxyState.getExcludeFields$realm().contains("selectedAreas")) {
        return;
      }
      if (value != null && !value.isManaged()) {
        final Realm realm = (Realm) proxyState.getRealm$realm();
        final RealmList<Area> original = value;
        value = new RealmList<Area>();
        for (Area item : original) {
          if (item == null || RealmObject.isManaged(item)) {
            value.add(item);
          } else {
            value.add(realm.copyToRealm(item));
          }
        }
      }
    }

    proxyState.getRealm$realm().checkIfValid();
    OsList links = proxyState.getRow$realm().getModelList(columnInfo.selectedAreasIndex);
    int objects = (value == null) ? 0 : value.size();
    if (value != null && value.size() == links.size()) {
      objects = value.size();
      for (int i=0; i < objects; i++) {
        Area linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    } else {
      links.removeAll();
      if (value == null) {
        return;
      }
      objects = value.size();
      for (int i=0; i < objects; i++) {
        Area linkedObject = value.get(i);
        proxyState.checkValidObject(linkedObject);
        links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
      }
    }
  }

  /**
   * name is the only nullable column, so the row may return null here.
   */
  public String realmGet$name() {
    proxyState.getRealm$realm().checkIfValid();
    return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.nameIndex);
  }

  /**
   * A null value is written as a database null on both the construction and the normal path rather
   * than as a string.
   */
  public void realmSet$name(String value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      if (value == null) {
        row$realm.getTable().setNull(columnInfo.nameIndex, row$realm.getIndex(), true);
        return;
      }
      row$realm.getTable().setString(columnInfo.nameIndex, row$realm.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    if (value == null) {
      proxyState.getRow$realm().setNull(columnInfo.nameIndex);
      return;
    }
    proxyState.getRow$realm().setString(columnInfo.nameIndex, value);
  }

  /**
   * Reads the boolean cell after the usual realm validity check.
   */
  public boolean realmGet$isFavorit() {
    proxyState.getRealm$realm().checkIfValid();
    return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isFavoritIndex);
  }

  /**
   * Same construction-time and normal write paths as realmSet$fromDate, for the boolean column.
   */
  public void realmSet$isFavorit(boolean value) {
    if (proxyState.isUnderConstruction()) {
      if (!proxyState.getAcceptDefaultValue$realm()) {
        return;
      }
      final Row row$realm = proxyState.getRow$realm();
      row$realm.getTable().setBoolean(columnInfo.isFavoritIndex, row$realm.getIndex(), value, true);
      return;
    }
    proxyState.getRealm$realm().checkIfValid();
    proxyState.getRow$realm().setBoolean(columnInfo.isFavoritIndex, value);
  }

  /**
   * Describes the table that the rest of the class expects; the property order and flags must
   * agree with TabColumnInfo and with the model fields.
   */
  private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
    // Six persisted properties and no computed ones.
    OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Tab", 6, 0);
    // The three flags mark index as primary key, indexed and required, so the key cannot be null
    // in the schema.
    builder.addPersistedProperty("index", RealmFieldType.INTEGER, true, true, true);
    builder.addPersistedProperty("fromDate", RealmFieldType.INTEGER, false, false, true);
    builder.addPersistedLinkProperty("selectedCategories", RealmFieldType.LIST, "Category");
    builder.addPersistedLinkProperty("selectedAreas", RealmFieldType.LIST, "Area");
    // name is the only property with the required flag off, matching the null handling in its
    // setter and in insertOrUpdate.
    builder.addPersistedProperty("name", RealmFieldType.STRING, false, false, false);
    builder.addPersistedProperty("isFavorit", RealmFieldType.BOOLEAN, false, false, true);
    return builder.build();
  }

  public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
    return expectedObjectSchemaInfo;
  }

  /**
   * Builds column indexes for an opened realm's schema; the result is what the static helpers
   * later fetch through realm.getSchema().getColumnInfo(Tab.class).
   */
  public static TabColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
    return new TabColumnInfo(schemaInfo);
  }

  /**
   * Name of the Tab table as used in schema lookups such as the one in TabColumnInfo.
   */
  public static String getSimpleClassName() {
    return "Tab";
  }

  /**
   * Exposes the internal table name as a compile-time constant.
   */
  public static final class ClassNameHelper {
    public static final String INTERNAL_CLASS_NAME = "Tab";
  }

  /**
   * With update true, a row whose key equals the JSON index is reused; otherwise a new row is
   * created with that key, and then only keys present in the JSON are applied. For example,
   * {"index":3,"fromDate":5} with update true and an existing row 3 sets fromDate to 5 and leaves
   * name, isFavorit and both lists unchanged.
   */
  public static Tab createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
      boolean update) throws JSONException {
    // Holds at most the two list field names, which are excluded from default values because they
    // are filled below from the JSON.
    final List<String> excludeFields = new ArrayList<String>(2);
    Tab obj = null;
    if (update) {
      Table table = realm.getTable(Tab.class);
      TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
      long pkColumnIndex = columnInfo.indexIndex;
      long rowIndex = Table.NO_MATCH;
      // A null or absent index leaves rowIndex at NO_MATCH, so the code falls through to creating
      // a new row.
      if (!json.isNull("index")) {
        rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("index"));
      }
      if (rowIndex != Table.NO_MATCH) {
        // The existing row is handed to the proxy constructor through the thread-local context;
        // acceptDefaultValue is false so constructor-time setters do not overwrite stored data.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
          objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Tab.class), false, Collections.<String> emptyList());
          obj = new io.realm.com_lorroto_whapp_models_TabRealmProxy();
        } finally {
          // Clearing in finally keeps this row from leaking into the next proxy built on the
          // thread, even if construction throws.
          objectContext.clear();
        }
      }
    }
    // Reached when update is false or no row matched; the new row is created with the JSON key, or
    // with a null key when the JSON holds an explicit null.
    if (obj == null) {
      if (json.has("selectedCategories")) {
        excludeFields.add("selectedCategories");
      }
      if (json.has("selectedAreas")) {
        excludeFields.add("selectedAreas");
      }
      if (json.has("index")) {
        if (json.isNull("index")) {
          obj = (io.realm.com_lorroto_whapp_models_TabRealmProxy) realm.createObjectInternal(Tab.class, null, true, excludeFields);
        } else {
          obj = (io.realm.com_lorroto_whapp_models_TabRealmProxy) realm.createObjectInternal(Tab.class, json.getInt("index"), true, excludeFields);
        }
      } else {
        // A JSON object without an index key is rejected here, whether or not update was
        // requested.
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'index'.");
      }
    }

    // Past this point obj is always a managed proxy, so each realmSet$ below writes to the
    // database row.
    final com_lorroto_whapp_models_TabRealmProxyInterface objProxy = (com_lorroto_whapp_models_TabRealmProxyInterface) obj;
    // fromDate and isFavorit are required, so an explicit JSON null throws
    // IllegalArgumentException; a missing key simply leaves the stored value.
    if (json.has("fromDate")) {
      if (json.isNull("fromDate")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'fromDate' to null.");
      } else {
        objProxy.realmSet$fromDate((long) json.getLong("fromDate"));
      }
    }
    // A null array clears the links through the setter; a non-null array replaces the links, each
    // element being created or updated through the Category proxy with the same update flag.
    if (json.has("selectedCategories")) {
      if (json.isNull("selectedCategories")) {
        objProxy.realmSet$selectedCategories(null);
      } else {
        // Clearing first means the final list is exactly the JSON array, e.g. a stored list of 4
        // and an array of 2 leaves 2 links.
        objProxy.realmGet$selectedCategories().clear();
        JSONArray array = json.getJSONArray("selectedCategories");
        for (int i = 0; i < array.length(); i++) {
          Category item = com_lorroto_whapp_models_CategoryRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          objProxy.realmGet$selectedCategories().add(item);
        }
      }
    }
    if (json.has("selectedAreas")) {
      if (json.isNull("selectedAreas")) {
        objProxy.realmSet$selectedAreas(null);
      } else {
        objProxy.realmGet$selectedAreas().clear();
        JSONArray array = json.getJSONArray("selectedAreas");
        for (int i = 0; i < array.length(); i++) {
          Area item = com_lorroto_whapp_models_AreaRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
          objProxy.realmGet$selectedAreas().add(item);
        }
      }
    }
    if (json.has("name")) {
      if (json.isNull("name")) {
        objProxy.realmSet$name(null);
      } else {
        objProxy.realmSet$name((String) json.getString("name"));
      }
    }
    if (json.has("isFavorit")) {
      if (json.isNull("isFavorit")) {
        throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorit' to null.");
      } else {
        objProxy.realmSet$isFavorit((boolean) json.getBoolean("isFavorit"));
      }
    }
    return obj;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public static Tab createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
    Tab obj = new Tab();
    final com_lorroto_whapp_models_TabRealmProxyInterface objProxy = (com_lorroto_whapp_models_TabRealmProxyInterface) obj;
    reader.beginObject();
    // Tracks whether the key appeared, because the unmanaged object gives no way to tell a missing
    // index from a zero.
    boolean hasIndex = false;
    while (reader.hasNext()) {
      String name = reader.nextName();
      if (name.equals("index")) {
        if (reader.peek() == JsonToken.NULL) {
          // The null token is consumed before throwing so the reader is not left in the middle of
          // the value.
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'index' to null.");
        } else {
          objProxy.realmSet$index((int) reader.nextInt());
        }
        hasIndex = true;
      } else if (name.equals("fromDate")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'fromDate' to null.");
        } else {
          objProxy.realmSet$fromDate((long) reader.nextLong());
        }
      } else if (name.equals("selectedCategories")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$selectedCategories(null);
        } else {
          // A fresh unmanaged list is set first, then each array element is read by the Category
          // proxy's stream reader and appended to it.
          objProxy.realmSet$selectedCategories(new RealmList<Category>());
          reader.beginArray();
          while (reader.hasNext()) {
              Category item = com_lorroto_whapp_models_CategoryRealmProxy.createUsingJsonStream(realm, reader);
              objProxy.realmGet$selectedCategories().add(item);
          }
          reader.endArray();
        }
      } else if (name.equals("selectedAreas")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$selectedAreas(null);
        } else {
          objProxy.realmSet$selectedAreas(new RealmList<Area>());
          reader.beginArray();
          while (reader.hasNext()) {
              Area item = com_lorroto_whapp_models_AreaRealmProxy.createUsingJsonStream(realm, reader);
              objProxy.realmGet$selectedAreas().add(item);
          }
          reader.endArray();
        }
      } else if (name.equals("name")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          objProxy.realmSet$name(null);
        } else {
          objProxy.realmSet$name((String) reader.nextString());
        }
      } else if (name.equals("isFavorit")) {
        if (reader.peek() == JsonToken.NULL) {
          reader.skipValue();
          throw new IllegalArgumentException("Trying to set non-nullable field 'isFavorit' to null.");
        } else {
          objProxy.realmSet$isFavorit((boolean) reader.nextBoolean());
        }
      } else {
        // Unknown names are skipped so extra JSON fields do not break parsing.
        reader.skipValue();
      }
    }
    reader.endObject();
    // Checked only after the whole object is read, so the key may appear anywhere among the
    // fields.
    if (!hasIndex) {
      throw new IllegalArgumentException("JSON object doesn't have the primary key field 'index'.");
    }
    // copyToRealm turns the parsed graph into managed rows and returns the managed Tab.
    return realm.copyToRealm(obj);
  }

  /**
   * Returns a managed Tab for the given object: an object already in this realm comes back as is,
   * otherwise an existing row with the same key is updated when update is true, or a new row is
   * copied in.
   */
  public static Tab copyOrUpdate(Realm realm, Tab object, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    if (object instanceof RealmObjectProxy) {
      RealmObjectProxy realmObjectProxy = (RealmObjectProxy)object;
      if (realmObjectProxy.realmGet$proxyState().getRealm$realm() != null) {
        BaseRealm otherRealm = realmObjectProxy.realmGet$proxyState().getRealm$realm();
        // Managed objects are bound to their thread, so one from another thread is refused before
        // any copying starts.
        if (otherRealm.threadId != realm.threadId) {
          throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
              " threads cannot be copied into this Realm instance.");
        }
        // Same thread and same realm file means the object is already managed here and needs no
        // copy.
        if (otherRealm.getPath().equals(realm.getPath())) {
          return object;
        }
      }
    }
    final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
    // The cache maps source objects to their managed counterparts for this whole copy, so an
    // object reached twice through links is copied only once.
    RealmObjectProxy cachedRealmObject = cache.get(object);
    if (cachedRealmObject != null) {
      return (Tab) cachedRealmObject;
    } else {
      Tab realmObject = null;
      boolean canUpdate = update;
      if (canUpdate) {
        Table table = realm.getTable(Tab.class);
        TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
        long pkColumnIndex = columnInfo.indexIndex;
        // The lookup uses the source object's key; no match turns the update into a plain copy.
        long rowIndex = table.findFirstLong(pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
        if (rowIndex == Table.NO_MATCH) {
          canUpdate = false;
        } else {
          try {
            objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(Tab.class), false, Collections.<String> emptyList());
            realmObject = new io.realm.com_lorroto_whapp_models_TabRealmProxy();
            // The proxy is cached before update runs, so a link that leads back to this Tab
            // resolves to the same managed object instead of recursing.
            cache.put(object, (RealmObjectProxy) realmObject);
          } finally {
            objectContext.clear();
          }
        }
      }
      // canUpdate is true only when update was requested and a row with the same key exists.
      return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }
  }

  /**
   * Creates a new row for newObject and copies every field into it; links are copied recursively
   * through the child proxies with the same update flag.
   */
  public static Tab copy(Realm realm, Tab newObject, boolean update,
      Map<RealmModel,RealmObjectProxy> cache) {
    RealmObjectProxy cachedRealmObject = cache.get(newObject);
    if (cachedRealmObject != null) {
      return (Tab) cachedRealmObject;
    } else {
      // The key is passed at creation time because realmSet$index on a managed proxy throws;
      // defaults are off so only the source values land in the row.
      Tab realmObject = realm.createObjectInternal(Tab.class, ((com_lorroto_whapp_models_TabRealmProxyInterface) newObject).realmGet$index(), false, Collections.<String>emptyList());
      // Cached before the lists are copied so cycles back to this Tab reuse the new row.
      cache.put(newObject, (RealmObjectProxy) realmObject);
      com_lorroto_whapp_models_TabRealmProxyInterface realmObjectSource = (com_lorroto_whapp_models_TabRealmProxyInterface) newObject;
      com_lorroto_whapp_models_TabRealmProxyInterface realmObjectCopy = (com_lorroto_whapp_models_TabRealmProxyInterface) realmObject;

      realmObjectCopy.realmSet$fromDate(realmObjectSource.realmGet$fromDate());

      RealmList<Category> selectedCategoriesList = realmObjectSource.realmGet$selectedCategories();
      if (selectedCategoriesList != null) {
        RealmList<Category> selectedCategoriesRealmList = realmObjectCopy.realmGet$selectedCategories();
        // Cleared before filling so the managed list ends up holding exactly the source items, in
        // their order.
        selectedCategoriesRealmList.clear();
        for (int i = 0; i < selectedCategoriesList.size(); i++) {
          Category selectedCategoriesItem = selectedCategoriesList.get(i);
          // A child already copied in this pass is reused; otherwise the Category proxy copies or
          // updates it.
          Category cachecategory = (Category) cache.get(selectedCategoriesItem);
          if (cachecategory != null) {
            selectedCategoriesRealmList.add(cachecategory);
          } else {
            selectedCategoriesRealmList.add(com_lorroto_whapp_models_CategoryRealmProxy.copyOrUpdate(realm, selectedCategoriesItem, update, cache));
          }
        }
      }

      RealmList<Area> selectedAreasList = realmObjectSource.realmGet$selectedAreas();
      if (selectedAreasList != null) {
        RealmList<Area> selectedAreasRealmList = realmObjectCopy.realmGet$selectedAreas();
        selectedAreasRealmList.clear();
        for (int i = 0; i < selectedAreasList.size(); i++) {
          Area selectedAreasItem = selectedAreasList.get(i);
          Area cacheSelectedArea = (Area) cache.get(selectedAreasItem);
          if (cacheSelectedArea != null) {
            selectedAreasRealmList.add(cacheSelectedArea);
          } else {
            selectedAreasRealmList.add(com_lorroto_whapp_models_AreaRealmProxy.copyOrUpdate(realm, selectedAreasItem, update, cache));
          }
        }
      }

      // A null name is stored as a database null by the setter.
      realmObjectCopy.realmSet$name(realmObjectSource.realmGet$name());
      realmObjectCopy.realmSet$isFavorit(realmObjectSource.realmGet$isFavorit());
      return realmObject;
    }
  }

  /**
   * Writes one unmanaged Tab and its linked objects straight to the table with native setters,
   * without creating proxies, and returns the row index; the cache maps each written object to its
   * row.
   */
  public static long insert(Realm realm, Tab object, Map<RealmModel,Long> cache) {
    // An object already managed in this realm is not rewritten; its existing row index is
    // returned.
    if (object instanceof RealmObjectProxy
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Tab.class);
    long tableNativePtr = table.getNativePtr();
    TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
    long pkColumnIndex = columnInfo.indexIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index();
    // The key comes from an int, so the boxed value is never null and the lookup always runs.
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
    }
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
    } else {
      // insert never overwrites: a row with the same key causes the duplicate primary key
      // exception.
      Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
    }
    // Recorded before the links are written so a link back to this object finds its row in the
    // cache.
    cache.put(object, rowIndex);
    // The final false on each native setter differs from the true used by construction-time
    // setters.
    Table.nativeSetLong(tableNativePtr, columnInfo.fromDateIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$fromDate(), false);

    RealmList<Category> selectedCategoriesList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedCategories();
    if (selectedCategoriesList != null) {
      OsList selectedCategoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedCategoriesIndex);
      for (Category selectedCategoriesItem : selectedCategoriesList) {
        Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
        if (cacheItemIndexselectedCategories == null) {
          // Objects not yet written are inserted through the Category proxy, which adds them to
          // the same cache.
          cacheItemIndexselectedCategories = com_lorroto_whapp_models_CategoryRealmProxy.insert(realm, selectedCategoriesItem, cache);
        }
        selectedCategoriesOsList.addRow(cacheItemIndexselectedCategories);
      }
    }

    RealmList<Area> selectedAreasList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedAreas();
    if (selectedAreasList != null) {
      OsList selectedAreasOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedAreasIndex);
      for (Area selectedAreasItem : selectedAreasList) {
        Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
        if (cacheItemIndexselectedAreas == null) {
          cacheItemIndexselectedAreas = com_lorroto_whapp_models_AreaRealmProxy.insert(realm, selectedAreasItem, cache);
        }
        selectedAreasOsList.addRow(cacheItemIndexselectedAreas);
      }
    }

    String realmGet$name = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$name();
    // A null name is skipped, leaving the column of the new row untouched.
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoritIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$isFavorit(), false);
    return rowIndex;
  }

  /**
   * Batch form of insert: table, column info and key column are looked up once, and each object
   * goes through the same steps as the single-object version.
   */
  public static void insert(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel,Long> cache) {
    Table table = realm.getTable(Tab.class);
    long tableNativePtr = table.getNativePtr();
    TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
    long pkColumnIndex = columnInfo.indexIndex;
    Tab object = null;
    while (objects.hasNext()) {
      object = (Tab) objects.next();
      // Objects already in the cache, for instance because an earlier element linked to them, are
      // not written again.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          // Managed objects from this realm are recorded with their own row index and skipped.
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
        } else {
          Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromDateIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$fromDate(), false);

        RealmList<Category> selectedCategoriesList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedCategories();
        if (selectedCategoriesList != null) {
          OsList selectedCategoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedCategoriesIndex);
          for (Category selectedCategoriesItem : selectedCategoriesList) {
            Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
            if (cacheItemIndexselectedCategories == null) {
              cacheItemIndexselectedCategories = com_lorroto_whapp_models_CategoryRealmProxy.insert(realm, selectedCategoriesItem, cache);
            }
            selectedCategoriesOsList.addRow(cacheItemIndexselectedCategories);
          }
        }

        RealmList<Area> selectedAreasList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedAreas();
        if (selectedAreasList != null) {
          OsList selectedAreasOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedAreasIndex);
          for (Area selectedAreasItem : selectedAreasList) {
            Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
            if (cacheItemIndexselectedAreas == null) {
              cacheItemIndexselectedAreas = com_lorroto_whapp_models_AreaRealmProxy.insert(realm, selectedAreasItem, cache);
            }
            selectedAreasOsList.addRow(cacheItemIndexselectedAreas);
          }
        }

        String realmGet$name = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoritIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$isFavorit(), false);
      }
    }
  }

  /**
   * Like insert, but an existing row with the same key is overwritten instead of raising an error,
   * and every column is rewritten, including nulls and empty lists.
   */
  public static long insertOrUpdate(Realm realm, Tab object, Map<RealmModel,Long> cache) {
    if (object instanceof RealmObjectProxy
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
      && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
      return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
    }
    Table table = realm.getTable(Tab.class);
    long tableNativePtr = table.getNativePtr();
    TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
    long pkColumnIndex = columnInfo.indexIndex;
    long rowIndex = Table.NO_MATCH;
    Object primaryKeyValue = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index();
    if (primaryKeyValue != null) {
      rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
    }
    // Only a missing row is created; a found row keeps its index and is updated below.
    if (rowIndex == Table.NO_MATCH) {
      rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
    }
    cache.put(object, rowIndex);
    Table.nativeSetLong(tableNativePtr, columnInfo.fromDateIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$fromDate(), false);

    // The native list of the stored row is opened first so its length can be compared with the new
    // list.
    OsList selectedCategoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedCategoriesIndex);
    RealmList<Category> selectedCategoriesList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedCategories();
    // Equal lengths overwrite links in place by position; any other case, including a null list,
    // removes all links and appends the new ones, so a null list leaves the stored list empty.
    if (selectedCategoriesList != null && selectedCategoriesList.size() == selectedCategoriesOsList.size()) {
      int objects = selectedCategoriesList.size();
      for (int i = 0; i < objects; i++) {
        Category selectedCategoriesItem = selectedCategoriesList.get(i);
        Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
        if (cacheItemIndexselectedCategories == null) {
        cacheItemIndexselectedCategories =com_lorroto_whapp_models_CategoryRealmProxy.insertOrUpdate(realm, selectedCategoriesItem, cache);
        }
        selectedCategoriesOsList.setRow(i, cacheItemIndexselectedCategories);
      }
    } else {
      // After removeAll the new items are appended in order, each one inserted or updated through
      // the Category proxy unless the cache already holds its row.
      selectedCategoriesOsList.removeAll();
      if (selectedCategoriesList != null) {
        for (Category selectedCategoriesItem : selectedCategoriesList) {
          Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
          if (cacheItemIndexselectedCategories == null) {
            cacheItemIndexselectedCategories = com_lorroto_whapp_models_CategoryRealmProxy.insertOrUpdate(realm, selectedCategoriesItem, cache);
          }
          selectedCategoriesOsList.addRow(cacheItemIndexselectedCategories);
        }
      }
    }

    OsList selectedAreasOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedAreasIndex);
    RealmList<Area> selectedAreasList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedAreas();
    if (selectedAreasList != null && selectedAreasList.size() == selectedAreasOsList.size()) {
      int objects = selectedAreasList.size();
      for (int i = 0; i < objects; i++) {
        Area selectedAreasItem = selectedAreasList.get(i);
        Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
        if (cacheItemIndexselectedAreas == null) {
        cacheItemIndexselectedAreas =com_lorroto_whapp_models_AreaRealmProxy.insertOrUpdate(realm, selectedAreasItem, cache);
        }
        selectedAreasOsList.setRow(i, cacheItemIndexselectedAreas);
      }
    } else {
      selectedAreasOsList.removeAll();
      if (selectedAreasList != null) {
        for (Area selectedAreasItem : selectedAreasList) {
          Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
          if (cacheItemIndexselectedAreas == null) {
            cacheItemIndexselectedAreas = com_lorroto_whapp_models_AreaRealmProxy.insertOrUpdate(realm, selectedAreasItem, cache);
          }
          selectedAreasOsList.addRow(cacheItemIndexselectedAreas);
        }
      }
    }

    String realmGet$name = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$name();
    if (realmGet$name != null) {
      Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
    } else {
      Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
    }
    Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoritIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$isFavorit(), false);
    return rowIndex;
  }

  /**
   * Batch form of insertOrUpdate with the same per-object steps; objects already cached or already
   * managed in this realm are skipped.
   */
  public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects,
      Map<RealmModel,Long> cache) {
    Table table = realm.getTable(Tab.class);
    long tableNativePtr = table.getNativePtr();
    TabColumnInfo columnInfo = (TabColumnInfo) realm.getSchema().getColumnInfo(Tab.class);
    long pkColumnIndex = columnInfo.indexIndex;
    Tab object = null;
    while (objects.hasNext()) {
      object = (Tab) objects.next();
      // The cache check also keeps an object listed twice in the iterator from being written
      // twice.
      if(!cache.containsKey(object)) {
        if (object instanceof RealmObjectProxy
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
          && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
          cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
          continue;
        }
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index();
        if (primaryKeyValue != null) {
          rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
        }
        if (rowIndex == Table.NO_MATCH) {
          rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$index());
        }
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.fromDateIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$fromDate(), false);

        OsList selectedCategoriesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedCategoriesIndex);
        RealmList<Category> selectedCategoriesList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedCategories();
        if (selectedCategoriesList != null && selectedCategoriesList.size() == selectedCategoriesOsList.size()) {
          int objectsCount = selectedCategoriesList.size();
          for (int i = 0; i < objectsCount; i++) {
            Category selectedCategoriesItem = selectedCategoriesList.get(i);
            Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
            if (cacheItemIndexselectedCategories == null) {
            cacheItemIndexselectedCategories =com_lorroto_whapp_models_CategoryRealmProxy.insertOrUpdate(realm, selectedCategoriesItem, cache);
            }
            selectedCategoriesOsList.setRow(i, cacheItemIndexselectedCategories);
          }
        } else {
          selectedCategoriesOsList.removeAll();
          if (selectedCategoriesList != null) {
            for (Category selectedCategoriesItem : selectedCategoriesList) {
              Long cacheItemIndexselectedCategories = cache.get(selectedCategoriesItem);
              if (cacheItemIndexselectedCategories == null) {
                cacheItemIndexselectedCategories = com_lorroto_whapp_models_CategoryRealmProxy.insertOrUpdate(realm, selectedCategoriesItem, cache);
              }
              selectedCategoriesOsList.addRow(cacheItemIndexselectedCategories);
            }
          }
        }

        OsList selectedAreasOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.selectedAreasIndex);
        RealmList<Area> selectedAreasList = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$selectedAreas();
        if (selectedAreasList != null && selectedAreasList.size() == selectedAreasOsList.size()) {
          int objectsCount = selectedAreasList.size();
          for (int i = 0; i < objectsCount; i++) {
            Area selectedAreasItem = selectedAreasList.get(i);
            Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
            if (cacheItemIndexselectedAreas == null) {
            cacheItemIndexselectedAreas =com_lorroto_whapp_models_AreaRealmProxy.insertOrUpdate(realm, selectedAreasItem, cache);
            }
            selectedAreasOsList.setRow(i, cacheItemIndexselectedAreas);
          }
        } else {
          selectedAreasOsList.removeAll();
          if (selectedAreasList != null) {
            for (Area selectedAreasItem : selectedAreasList) {
              Long cacheItemIndexselectedAreas = cache.get(selectedAreasItem);
              if (cacheItemIndexselectedAreas == null) {
                cacheItemIndexselectedAreas = com_lorroto_whapp_models_AreaRealmProxy.insertOrUpdate(realm, selectedAreasItem, cache);
              }
              selectedAreasOsList.addRow(cacheItemIndexselectedAreas);
            }
          }
        }

        String realmGet$name = ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$name();
        if (realmGet$name != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.nameIndex, rowIndex, realmGet$name, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.nameIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isFavoritIndex, rowIndex, ((com_lorroto_whapp_models_TabRealmProxyInterface) object).realmGet$isFavorit(), false);
      }
    }
  }

  /**
   * Builds an unmanaged Tab from a managed one, following links until maxDepth; at depth maxDepth
   * both lists are left null. For example with maxDepth 1 the Tab at depth 0 gets its lists filled
   * with copies made at depth 1, and those copies get no links of their own.
   */
  public static Tab createDetachedCopy(Tab realmObject, int currentDepth, int maxDepth,
      Map<RealmModel, CacheData<RealmModel>> cache) {
    // Going past maxDepth or reaching a null link gives null.
    if (currentDepth > maxDepth || realmObject == null) {
      return null;
    }
    CacheData<RealmModel> cachedObject = cache.get(realmObject);
    Tab unmanagedObject;
    // The cache entry stores the depth at which the copy was made, so a later visit can tell
    // whether it saw this object with more or less depth left.
    if (cachedObject == null) {
      unmanagedObject = new Tab();
      cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
    } else {
      // Reuse cached object or recreate it because it was encountered at a lower depth.
      if (currentDepth >= cachedObject.minDepth) {
        return (Tab)cachedObject.object;
      }
      // Reached at a shallower depth than before, so the cached copy is filled again with more
      // levels and its recorded depth lowered.
      unmanagedObject = (Tab)cachedObject.object;
      cachedObject.minDepth = currentDepth;
    }
    com_lorroto_whapp_models_TabRealmProxyInterface unmanagedCopy = (com_lorroto_whapp_models_TabRealmProxyInterface) unmanagedObject;
    com_lorroto_whapp_models_TabRealmProxyInterface realmSource = (com_lorroto_whapp_models_TabRealmProxyInterface) realmObject;
    // Setting index on a plain Tab runs the model's own setter, not the proxy's, so the key-change
    // exception does not apply.
    unmanagedCopy.realmSet$index(realmSource.realmGet$index());
    unmanagedCopy.realmSet$fromDate(realmSource.realmGet$fromDate());

    // Deep copy of selectedCategories
    if (currentDepth == maxDepth) {
      // At the depth limit the list is left null instead of empty, so callers can tell an unloaded
      // list from an empty one.
      unmanagedCopy.realmSet$selectedCategories(null);
    } else {
      RealmList<Category> managedselectedCategoriesList = realmSource.realmGet$selectedCategories();
      RealmList<Category> unmanagedselectedCategoriesList = new RealmList<Category>();
      unmanagedCopy.realmSet$selectedCategories(unmanagedselectedCategoriesList);
      int nextDepth = currentDepth + 1;
      // Each child is detached one level deeper and shares the same cache, so an object linked
      // twice becomes one shared unmanaged object.
      int size = managedselectedCategoriesList.size();
      for (int i = 0; i < size; i++) {
        Category item = com_lorroto_whapp_models_CategoryRealmProxy.createDetachedCopy(managedselectedCategoriesList.get(i), nextDepth, maxDepth, cache);
        unmanagedselectedCategoriesList.add(item);
      }
    }

    // Deep copy of selectedAreas
    if (currentDepth == maxDepth) {
      unmanagedCopy.realmSet$selectedAreas(null);
    } else {
      RealmList<Area> managedselectedAreasList = realmSource.realmGet$selectedAreas();
      RealmList<Area> unmanagedselectedAreasList = new RealmList<Area>();
      unmanagedCopy.realmSet$selectedAreas(unmanagedselectedAreasList);
      int nextDepth = currentDepth + 1;
      int size = managedselectedAreasList.size();
      for (int i = 0; i < size; i++) {
        Area item = com_lorroto_whapp_models_AreaRealmProxy.createDetachedCopy(managedselectedAreasList.get(i), nextDepth, maxDepth, cache);
        unmanagedselectedAreasList.add(item);
      }
    }

    unmanagedCopy.realmSet$name(realmSource.realmGet$name());
    unmanagedCopy.realmSet$isFavorit(realmSource.realmGet$isFavorit());
    return unmanagedObject;
  }

  /**
   * Overwrites every field of the managed realmObject except the primary key with the values of
   * newObject, and returns realmObject.
   */
  static Tab update(Realm realm, Tab realmObject, Tab newObject,
      Map<RealmModel, RealmObjectProxy> cache) {
    com_lorroto_whapp_models_TabRealmProxyInterface realmObjectTarget = (com_lorroto_whapp_models_TabRealmProxyInterface) realmObject;
    com_lorroto_whapp_models_TabRealmProxyInterface realmObjectSource = (com_lorroto_whapp_models_TabRealmProxyInterface) newObject;
    // index is not copied because the target already has the matching key and its setter would
    // throw.
    realmObjectTarget.realmSet$fromDate(realmObjectSource.realmGet$fromDate());

    RealmList<Category> selectedCategoriesList = realmObjectSource.realmGet$selectedCategories();
    RealmList<Category> selectedCategoriesRealmList = realmObjectTarget.realmGet$selectedCategories();
    // Equal lengths are overwritten element by element with set; any other length, or a null
    // source list, clears the target and appends, so a null source leaves the list empty.
    if (selectedCategoriesList != null && selectedCategoriesList.size() == selectedCategoriesRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = selectedCategoriesList.size();
      for (int i = 0; i < objects; i++) {
        Category selectedCategoriesItem = selectedCategoriesList.get(i);
        Category cachecategory = (Category) cache.get(selectedCategoriesItem);
        if (cachecategory != null) {
          selectedCategoriesRealmList.set(i, cachecategory);
        } else {
          // Children are always copied with update true here, so linked rows with existing keys
          // are updated rather than rejected.
          selectedCategoriesRealmList.set(i, com_lorroto_whapp_models_CategoryRealmProxy.copyOrUpdate(realm, selectedCategoriesItem, true, cache));
        }
      }
    } else {
      // Clearing also covers the null case, which then skips the loop below.
      selectedCategoriesRealmList.clear();
      if (selectedCategoriesList != null) {
        for (int i = 0; i < selectedCategoriesList.size(); i++) {
          Category selectedCategoriesItem = selectedCategoriesList.get(i);
          Category cachecategory = (Category) cache.get(selectedCategoriesItem);
          if (cachecategory != null) {
            selectedCategoriesRealmList.add(cachecategory);
          } else {
            selectedCategoriesRealmList.add(com_lorroto_whapp_models_CategoryRealmProxy.copyOrUpdate(realm, selectedCategoriesItem, true, cache));
          }
        }
      }
    }

    RealmList<Area> selectedAreasList = realmObjectSource.realmGet$selectedAreas();
    RealmList<Area> selectedAreasRealmList = realmObjectTarget.realmGet$selectedAreas();
    if (selectedAreasList != null && selectedAreasList.size() == selectedAreasRealmList.size()) {
      // Lists of equal length are updated element by element.
      int objects = selectedAreasList.size();
      for (int i = 0; i < objects; i++) {
        Area selectedAreasItem = selectedAreasList.get(i);
        Area cacheSelectedArea = (Area) cache.get(selectedAreasItem);
        if (cacheSelectedArea != null) {
          selectedAreasRealmList.set(i, cacheSelectedArea);
        } else {
          selectedAreasRealmList.set(i, com_lorroto_whapp_models_AreaRealmProxy.copyOrUpdate(realm, selectedAreasItem, true, cache));
        }
      }
    } else {
      selectedAreasRealmList.clear();
      if (selectedAreasList != null) {
        for (int i = 0; i < selectedAreasList.size(); i++) {
          Area selectedAreasItem = selectedAreasList.get(i);
          Area cacheSelectedArea = (Area) cache.get(selectedAreasItem);
          if (cacheSelectedArea != null) {
            selectedAreasRealmList.add(cacheSelectedArea);
          } else {
            selectedAreasRealmList.add(com_lorroto_whapp_models_AreaRealmProxy.copyOrUpdate(realm, selectedAreasItem, true, cache));
          }
        }
      }
    }

    // Null names are written as database nulls through the setter.
    realmObjectTarget.realmSet$name(realmObjectSource.realmGet$name());
    realmObjectTarget.realmSet$isFavorit(realmObjectSource.realmGet$isFavorit());
    return realmObject;
  }

  @Override
  @SuppressWarnings("ArrayToString")
  public String toString() {
    // Checked first because each getter below calls checkIfValid and would throw on a deleted or
    // closed object.
    if (!RealmObject.isValid(this)) {
      return "Invalid object";
    }
    StringBuilder stringBuilder = new StringBuilder("Tab = proxy[");
    stringBuilder.append("{index:");
    stringBuilder.append(realmGet$index());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{fromDate:");
    stringBuilder.append(realmGet$fromDate());
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{selectedCategories:");
    // Lists are shown only by length, e.g. two linked categories print as RealmList<Category>[2],
    // so printing does not load linked objects.
    stringBuilder.append("RealmList<Category>[").append(realmGet$selectedCategories().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{selectedAreas:");
    stringBuilder.append("RealmList<Area>[").append(realmGet$selectedAreas().size()).append("]");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{name:");
    stringBuilder.append(realmGet$name() != null ? realmGet$name() : "null");
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append("{isFavorit:");
    stringBuilder.append(realmGet$isFavorit());
    stringBuilder.append("}");
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public ProxyState<?> realmGet$proxyState() {
    return proxyState;
  }

  @Override
  public int hashCode() {
    // The hash uses the realm path, table name and row index, the same three things equals
    // compares, so equal proxies hash alike.
    String realmName = proxyState.getRealm$realm().getPath();
    String tableName = proxyState.getRow$realm().getTable().getName();
    long rowIndex = proxyState.getRow$realm().getIndex();

    int result = 17;
    result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
    result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
    // Folds the 64-bit row index into an int by XOR-ing its high and low halves, as Long.hashCode
    // does.
    result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Only proxies of this exact class can be equal; an unmanaged Tab never equals a proxy.
    if (o == null || getClass() != o.getClass()) return false;

    com_lorroto_whapp_models_TabRealmProxy aTab = (com_lorroto_whapp_models_TabRealmProxy)o;

    String path = proxyState.getRealm$realm().getPath();
    String otherPath = aTab.proxyState.getRealm$realm().getPath();
    // Proxies are equal only when they point at the same realm file, the same table and the same
    // row index, whatever their field values.
    if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

    String tableName = proxyState.getRow$realm().getTable().getName();
    String otherTableName = aTab.proxyState.getRow$realm().getTable().getName();
    if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

    // Same path and table but a different row means a different object.
    if (proxyState.getRow$realm().getIndex() != aTab.proxyState.getRow$realm().getIndex()) return false;

    return true;
  }
}
