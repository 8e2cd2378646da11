/*
 * Loads a family definition from the app's assets as an Observable of FamilyEntity. Nothing is
 * read until something subscribes; each subscription then opens the asset named after the family
 * plus ".xml" and parses it with the Simple XML Persister. It then either emits the entity and
 * completes, or emits a FamilyParsingException. The stream is closed on every path, and errors
 * from closing are ignored.
 */
package com.calletro.genericapp.zapp.uibuilder.file;

import android.content.Context;

import com.calletro.genericapp.zapp.uibuilder.exceptions.FamilyParsingException;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

public class FamilyXmlFileApi implements FamilyFileApi {

    private final Context context;
    private final Persister persister;

    public FamilyXmlFileApi(Context context,Persister persister){
        this.context = context;
        this.persister =persister;
    }

    @Override
    public Observable<FamilyEntity> getFamily(final String familyName) {
        // Observable.create defers the work, so the asset is read on the subscribing thread or
        // scheduler, once per subscriber.
        return Observable.create(new ObservableOnSubscribe<FamilyEntity>()
        {
            @Override
            public void subscribe(ObservableEmitter<FamilyEntity> emitter) throws Exception
            {
                // Declared outside the try so the finally block can still close it when opening
                // succeeds but parsing throws.
                InputStream inputStream = null;
                try{
                    inputStream = getContext().getAssets().open(familyName + ".xml");

                    FamilyEntity entity = parseXMLInputStream(inputStream);
                    if(entity != null){
                        emitter.onNext(entity);
                        emitter.onComplete();
                    }else{
                        // Reached only if the parser hands back null; this is reported as a
                        // missing family rather than as a parse error.
                        emitter.onError(new FamilyParsingException("Family not found"));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    // Any failure, such as a missing asset from open or malformed XML, is printed
                    // and then reduced to one generic FamilyParsingException, so subscribers never
                    // see the original cause.
                    emitter.onError(new FamilyParsingException("There was an error parsing the family"));
                }finally{
                    if(inputStream != null){
                        try{
                            inputStream.close();
                        }catch(IOException ignored){
                        }
                    }
                }
            }
        });
    }

    private FamilyEntity parseXMLInputStream(InputStream inputStream)
            throws Exception {

            return persister.read(FamilyEntity.class, inputStream);
    }

    public Context getContext() {
        return context;
    }

}
