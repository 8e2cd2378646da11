/*
 * Builds a ComponentMetaData description of a UI component from a form of spinners, a text field
 * and a seek bar, then serializes it to JSON and hands it to a GenericSetBaseFragment.
 * onCreateView inflates the form, fills mMetadata with defaults and then wires listeners that
 * write each user choice into mMetadata or into the shared componentStyle object. The
 * component-type spinner refills the style spinner with the matching layout enum and resets the
 * style defaults, so the style spinner's positions index that enum. Pressing the create button
 * copies the typed source id, serializes the metadata and adds the content fragment to the
 * activity's container.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.components.styles.ComponentStyle;
import com.calletro.genericapp.components.styles.CompositeComponentStyle;
import com.calletro.genericapp.components.styles.GridStyle;
import com.calletro.genericapp.components.styles.ListStyle;
import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;
import com.calletro.util.serialization.SerializationUtils;

/**
 * The listeners are anonymous inner classes that read and write this fragment's fields, so all
 * form state lives on the fragment instance.
 */
public class ComponentsBuilderFragment extends Fragment {
    /**
     * Holds the choices collected so far; created by initMetaData and serialized when the create
     * button is clicked.
     */
    ComponentMetaData mMetadata; // comp' builders metadata
    /**
     * Mutable style shared by the cell-style, component-type, component-style and grid-column
     * listeners. It starts empty rather than with the defaults from initMetaData, and the style
     * and type listeners attach it to mMetadata each time they fire.
     */
    ComponentStyle componentStyle = new ComponentStyle();
    protected static final String TAG = "ComponentsBuilder";

    /**
     * Last text typed into the source id field; it stays empty until the user types, and while
     * empty the id already in mMetadata is kept.
     */
    private String sourceIdStr = "";
    private View fragmentView;
    /**
     * Filled with the style names of the chosen component type; the style spinner itself is fed
     * from enum values instead.
     */
    private String[] componentStyles;
    /**
     * JSON of mMetadata from the latest create click; displayContentFragment reads it, so it must
     * be set before that call.
     */
    private String metaDataJason;


    /**
     * Factory with no arguments; all state is built in onCreateView.
     */
    public static ComponentsBuilderFragment newInstance() {
        return new ComponentsBuilderFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        fragmentView = inflater.inflate(R.layout.components_builder_main_fragment, container, false);
        // Must run before the listeners are wired, because they dereference mMetadata and a
        // spinner can report its initial selection as soon as it is laid out.
        initMetaData();// init screen data - default values
        initViewListener();// init components
        return fragmentView;
    }

    private void initViewListener() {

        Spinner soureTypeSpinner = (Spinner) fragmentView.findViewById(R.id.sourceType_selector);
        soureTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position indexes the resource array, so the spinner's entries must be in the
                // same order as source_types_arrays. A name that matches neither enum constant
                // leaves the source type as it was.
                String[] sourceTypes = getActivity().getResources().getStringArray(
                        R.array.source_types_arrays);
                if (ComponentMetaData.DataSourceType.COLLECTION.name().equalsIgnoreCase(sourceTypes[position])) {
                    mMetadata.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
                } else if (ComponentMetaData.DataSourceType.CATEGORY.name().equalsIgnoreCase(sourceTypes[position])) {
                    mMetadata.setSourceType(ComponentMetaData.DataSourceType.CATEGORY);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        EditText sourceIdView = (EditText) fragmentView.findViewById(R.id.sourceId);
        sourceIdView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence sourceId, int start, int before, int count) {
                // Concatenation turns the CharSequence into a String snapshot. Clearing the field
                // yields an empty string, which the create button treats as no id.
                sourceIdStr = "" + sourceId;
            }

            public void afterTextChanged(Editable editable) {
            }
        });


        Spinner imageKeySpinner = (Spinner) fragmentView.findViewById(R.id.image_key);
        imageKeySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String[] imageKeys = getActivity().getResources().getStringArray(
                        R.array.images_keys_array);
                // Stored verbatim as the image JSON key, with no check against a known set of
                // keys.
                mMetadata.setImageJsonKey(imageKeys[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner cellStyleSpinner = (Spinner) fragmentView.findViewById(R.id.cell_style_spinner);
        cellStyleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                String[] cellStyles = getActivity().getResources().getStringArray(
                        R.array.cells_styles_array);
                // Each entry is compared case-insensitively with the CellLayout names; for
                // example, an entry "small_image_02" selects SMALL_IMAGE_02. An unmatched entry
                // keeps the previous cell style, but the style is still re-attached below.
                if (ComponentStyle.CellLayout.FULL_IMAGE_01.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.FULL_IMAGE_01);
                } else if (ComponentStyle.CellLayout.FULL_IMAGE_02.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.FULL_IMAGE_02);
                } else if (ComponentStyle.CellLayout.FULL_IMAGE_04.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.FULL_IMAGE_04);
                } else if (ComponentStyle.CellLayout.IMAGE_ONLY.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.IMAGE_ONLY);
                } else if (ComponentStyle.CellLayout.RTL_01.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.RTL_01);
                } else if (ComponentStyle.CellLayout.RTL_02.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.RTL_02);
                } else if (ComponentStyle.CellLayout.SMALL_IMAGE_01.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.SMALL_IMAGE_01);
                } else if (ComponentStyle.CellLayout.SMALL_IMAGE_02.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.SMALL_IMAGE_02);
                } else if (ComponentStyle.CellLayout.SMALL_IMAGE_03.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.SMALL_IMAGE_03);
                } else if (ComponentStyle.CellLayout.SMALL_IMAGE_04.name().equalsIgnoreCase(cellStyles[position])) {
                    componentStyle.setCellStyle(ComponentStyle.CellLayout.SMALL_IMAGE_04);
                }
                // Re-attaching the shared object means that, from the first cell or type selection
                // onward, the metadata holds componentStyle instead of the style built in
                // initMetaData.
                mMetadata.setComponentStyle(componentStyle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        SeekBar aspectRatioSeekBar = (SeekBar) fragmentView.findViewById(R.id.aspectRatio_seekBar);
        aspectRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is scaled to a ratio: progress 56 gives 0.56, the default set in
                // initMetaData. fromUser is not checked, so changes made in code are stored too.
                mMetadata.setCellAspectRatio(progress / 100f);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        Spinner componentTypeSpinner = (Spinner) fragmentView.findViewById(R.id.componentType_selector);
        componentTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Spinner componentStyleSpinner = (Spinner) fragmentView.findViewById(R.id
                        .component_style);

                String[] componentTypeString = getActivity().getResources().getStringArray(
                        R.array.components_types);
                Spinner gridColumnSpinner = (Spinner) fragmentView.findViewById(R.id
                        .grid_column_count);
                // Hidden on every type change and shown again only in the GRID branch, so the
                // column count control is visible just for grids.
                gridColumnSpinner.setVisibility(View.GONE);
                // Each branch sets the type, resets componentLayout to a default layout of that
                // type and gives the style spinner an adapter over the matching LayoutType values.
                // This keeps the spinner positions aligned with the enum that the style listener
                // indexes.
                if (ComponentMetaData.ComponentType.LIST.name().equalsIgnoreCase(componentTypeString[position])) {
                    mMetadata.setComponentType(ComponentMetaData.ComponentType.LIST);
                    //default value for list:
                    componentStyle.setComponentLayout(ListStyle.LayoutType.LIST_01.name());
                    componentStyles = getActivity().getResources().getStringArray(
                            R.array.list_styles_arrays);

                    componentStyleSpinner.setAdapter(new ArrayAdapter<ListStyle
                            .LayoutType>(getActivity(),
                            android.R.layout.simple_list_item_1, ListStyle.LayoutType.values()));

                } else if (ComponentMetaData.ComponentType.GRID.name().equalsIgnoreCase(componentTypeString[position])) {
                    gridColumnSpinner.setVisibility(View.VISIBLE);
                    // Besides the layout, the grid branch resets the column count to 2 until the
                    // column spinner reports a choice.
                    mMetadata.setComponentType(ComponentMetaData.ComponentType.GRID);
                    //default value for grid:
                    componentStyle.setComponentLayout(GridStyle
                            .LayoutType.GRID_01.name());
                    //default value for grid:
                    componentStyle.setNumOfColumns(2);
                    componentStyles = getActivity().getResources()
                            .getStringArray(R.array.grid_styles_arrays);
                    componentStyleSpinner.setAdapter(new ArrayAdapter<GridStyle.LayoutType>
                            (getActivity(),
                            android.R.layout.simple_list_item_1, GridStyle.LayoutType.values()));

                } else if (ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST.name().equalsIgnoreCase(componentTypeString[position])) {
                    mMetadata.setComponentType(ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST);
                    //default value for composite list:
                    componentStyle.setComponentLayout(CompositeComponentStyle
                            .LayoutType.COMPOSITE_LIST_01.name());
                    componentStyles = getActivity().getResources().getStringArray
                            (R.array.composite_component_styles_arrays);
                    componentStyleSpinner.setAdapter(new ArrayAdapter<CompositeComponentStyle
                            .LayoutType>(getActivity(),
                            android.R.layout.simple_list_item_1, CompositeComponentStyle
                            .LayoutType.values()));

                } else if (ComponentMetaData.ComponentType.DYNAMIC_COMPONENT_LIST.name().equalsIgnoreCase(componentTypeString[position])) {
                    // Dynamic lists reuse the composite layouts, the composite styles array and
                    // the COMPOSITE_LIST_01 default.
                    mMetadata.setComponentType(ComponentMetaData.ComponentType.DYNAMIC_COMPONENT_LIST);
                    //default value for dynamic list:
                    componentStyle.setComponentLayout(CompositeComponentStyle
                            .LayoutType.COMPOSITE_LIST_01.name());
                    componentStyles = getActivity().getResources().getStringArray
                            (R.array.composite_component_styles_arrays);
                    componentStyleSpinner.setAdapter(new ArrayAdapter<CompositeComponentStyle
                            .LayoutType>(getActivity(),
                            android.R.layout.simple_list_item_1, CompositeComponentStyle
                            .LayoutType.values()));

                }
                // Runs even when no branch matched; in that case only the style object is
                // re-attached, with the type and layout unchanged.
                mMetadata.setComponentStyle(componentStyle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner componentStyleSpinner = (Spinner) fragmentView.findViewById(R.id
                .component_style);
        componentStyleSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // This local String shadows the componentStyle field, which is why the field is
                // reached below through ComponentsBuilderFragment.this.
                String componentStyle = "";
                // Position indexes the enum that the type listener loaded into this spinner, so
                // the branch follows mMetadata's current type; for GRID, position 1 gives the name
                // of the second GridStyle.LayoutType constant. If no branch matches, an empty
                // layout name is stored.
                if (ComponentMetaData.ComponentType.LIST.name()
                        .equalsIgnoreCase(mMetadata.getComponentType().name())) {
                    componentStyle = ListStyle.LayoutType.values()[position].name();
                } else if (ComponentMetaData.ComponentType.GRID.name()
                        .equalsIgnoreCase(mMetadata.getComponentType().name())) {
                    componentStyle = GridStyle.LayoutType.values()[position].name();
                } else if (ComponentMetaData.ComponentType.COMPOSITE_COMPONENT_LIST.name()
                        .equalsIgnoreCase(mMetadata.getComponentType().name())) {
                    componentStyle = CompositeComponentStyle.LayoutType.values()[position].name();
                } else if (ComponentMetaData.ComponentType.DYNAMIC_COMPONENT_LIST.name()
                        .equalsIgnoreCase(mMetadata.getComponentType().name())) {
                    componentStyle = CompositeComponentStyle.LayoutType.values()[position].name();

                }
                ComponentsBuilderFragment.this.componentStyle.setComponentLayout(componentStyle);
                mMetadata.setComponentStyle
                        (ComponentsBuilderFragment
                                .this
                                .componentStyle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        Spinner gridColumnSpinner = (Spinner) fragmentView.findViewById(R.id
                .grid_column_count);
        gridColumnSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Entries are parsed as integers, so a non-numeric entry in grid_colume_count
                // throws NumberFormatException. The count goes into componentStyle only, without
                // re-attaching the style to mMetadata.
                String[] gridCountStrings = getActivity().getResources().getStringArray(
                        R.array.grid_colume_count);
                componentStyle.setNumOfColumns(Integer.valueOf(gridCountStrings[position]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextView createButton = (TextView) fragmentView.findViewById(R.id.create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMetadata.getShowId();

                //set component metadata:
                if (!StringUtil.isEmpty(sourceIdStr)) {
                    mMetadata.setDataSourceId(sourceIdStr);
                }
                APLogger.info(TAG, sourceIdStr);

                // Serialized again on every click, so the JSON reflects all choices made up to
                // that moment.
                metaDataJason = SerializationUtils.toJson(mMetadata, ComponentMetaData.class);

                APLogger.info(TAG, metaDataJason);

                // Called only after metaDataJason is assigned, because it reads that field.
                displayContentFragment();
            }
        });

    }


    private void displayContentFragment() {

        // The container belongs to the hosting activity's layout; without it nothing is shown and
        // the JSON is not passed on.
        View fragmentContainer = getActivity().findViewById(R.id.fragment_container);
        if (fragmentContainer != null) {

            // Create new fragment and transaction
            Fragment newFragment = new GenericSetBaseFragment();

            // The metadata reaches the new fragment only as JSON in its arguments, under the key
            // metadata_json_key.
            Bundle metaDataExtra = new Bundle();
            metaDataExtra.putString("metadata_json_key", metaDataJason);
            newFragment.setArguments(metaDataExtra);

            // Add the fragment to the fragment_container view
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id
                    .fragment_container, newFragment).commit();


            // The transaction above adds rather than replaces, so each click stacks another
            // fragment in the container. Because commit is asynchronous, the container may become
            // visible before the new fragment's view exists.
            fragmentContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the values used until the listeners overwrite them: a COLLECTION source, a LIST
     * component, image key image_base, source id carousel_home, aspect ratio 0.56, and a LIST_01
     * layout with FULL_IMAGE_01 cells.
     */
    private void initMetaData() {
        //init metadata :
        mMetadata = new ComponentMetaData();
        mMetadata.setSourceType(ComponentMetaData.DataSourceType.COLLECTION);
        mMetadata.setComponentType(ComponentMetaData.ComponentType.LIST);
        //set default values:
        mMetadata.setImageJsonKey("image_base");
        mMetadata.setDataSourceId("carousel_home");
        mMetadata.setCellAspectRatio((float) 0.56);
        // This style object is separate from the componentStyle field. It stays on the metadata
        // until a cell or type selection swaps in the field.
        ComponentStyle componentLayoutStyle = new
                ComponentStyle(ListStyle.LayoutType.LIST_01.name(), ComponentStyle.CellLayout.FULL_IMAGE_01);
        mMetadata.setComponentStyle(componentLayoutStyle);
    }


}
