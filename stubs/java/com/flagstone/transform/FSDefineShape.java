/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.shape.DefineShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape drawn with solid fills.
 */
public class FSDefineShape extends FSDefineObject {

    public FSDefineShape(int identifier, FSBounds bounds, List<FSSolidFill> fillStyles,
                         List<LineStyle> lineStyles, FSShape shape) {
        super(new DefineShape(fold(identifier), bounds.bounds, fills(fillStyles), lineStyles, shape.shape));
    }

    private static List<FillStyle> fills(List<FSSolidFill> fillStyles) {
        List<FillStyle> fills = new ArrayList<FillStyle>();
        for (FSSolidFill fill : fillStyles) {
            fills.add(fill.fill);
        }
        return fills;
    }
}
